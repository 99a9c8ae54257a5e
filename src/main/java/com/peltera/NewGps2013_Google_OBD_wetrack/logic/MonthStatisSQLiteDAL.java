/*
 * Keeps a local SQLite cache of monthly statistics in the MonthStatis table, one logical record
 * per user, device and month. Every method opens the app-private database named by
 * Constant.SQLITEDATA, runs CREATE TABLE IF NOT EXISTS with the same schema, does its one
 * statement and closes, so the methods work in any order without createMonthStatisTable first.
 * Exceptions are caught and printed, so callers get defaults rather than errors. The schema sets
 * no unique key on the three key columns, so addMonthStatis always inserts, and
 * selMonthStatisByIDRInt reports how many rows share a key.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.MonthStatisModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

public class MonthStatisSQLiteDAL {
	public void createMonthStatisTable(Context context){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			// All five statistics are stored as text, so each keeps whatever format the model
			// string had.
			db.execSQL("CREATE TABLE if not exists MonthStatis (" +
						"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
						"[userStr] text," +
						"[deviceId] INTEGER," +
						"[month] text," +
						"[AvgSpeed] text," +
						"[TotalDistance] text," +
						"[TotalTime] text," +
						"[MonthFuelLv] text," +
						"[MonthFuelCosts] text)");
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**新增**/
	public void addMonthStatis(Context context,MonthStatisModel monthStatisModel, String userStr, int deviceId, String monthStr){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists MonthStatis (" +
						"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
						"[userStr] text," +
						"[deviceId] INTEGER," +
						"[month] text," +
						"[AvgSpeed] text," +
						"[TotalDistance] text," +
						"[TotalTime] text," +
						"[MonthFuelLv] text," +
						"[MonthFuelCosts] text)");
			// NULL in the first slot lets AUTOINCREMENT assign indexId. The other eight values
			// bind by position, so they must follow the column order: userStr, deviceId, month,
			// then the five statistics. A second add with the same user, device and month creates
			// a duplicate row.
			db.execSQL("INSERT INTO MonthStatis VALUES (NULL,?,?,?,?,?,?,?,?)", 
					new Object[] {userStr,deviceId,monthStr,
					monthStatisModel.avgSpeedStr,
					monthStatisModel.totalDistanceStr,
					monthStatisModel.totalTimeStr,
					monthStatisModel.monthFuelLvStr,
					monthStatisModel.monthFuelCostsStr});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns a fresh MonthStatisModel even when nothing matches or the query fails; in those
	 * cases its fields stay as constructed.
	 */
	public MonthStatisModel selMonthStatisByID(Context context,String userStr,int deviceId,String monthStr) {
		MonthStatisModel monthStatisModel = new MonthStatisModel();
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists MonthStatis (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[userStr] text," +
					"[deviceId] INTEGER," +
					"[month] text," +
					"[AvgSpeed] text," +
					"[TotalDistance] text," +
					"[TotalTime] text," +
					"[MonthFuelLv] text," +
					"[MonthFuelCosts] text)");
			String sql = String.format("SELECT * FROM MonthStatis Where userStr = ? AND deviceId = ? AND month = ?");
			// String.valueOf turns a null user or month into the text "null". The id is bound as
			// text, and SQLite converts it to a number before comparing it with the INTEGER
			// deviceId column.
			Cursor c = db.rawQuery(sql, new String[] {String.valueOf(userStr), "" + deviceId, String.valueOf(monthStr)});
			// Only the first matching row is read; if duplicates exist, the later ones are
			// ignored.
			if (c.moveToNext()) {
				monthStatisModel.avgSpeedStr = c.getString(c.getColumnIndex("AvgSpeed"));
				monthStatisModel.totalDistanceStr = c.getString(c.getColumnIndex("TotalDistance"));
				monthStatisModel.totalTimeStr = c.getString(c.getColumnIndex("TotalTime"));
				monthStatisModel.monthFuelLvStr = c.getString(c.getColumnIndex("MonthFuelLv"));
				monthStatisModel.monthFuelCostsStr = c.getString(c.getColumnIndex("MonthFuelCosts"));
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return monthStatisModel;
	}
	
	/**
	 * Returns the number of rows that match the user, device and month. 0 means nothing is cached,
	 * and more than 1 means repeated adds. It also returns 0 when opening or querying the database
	 * fails, which a caller cannot tell apart from an empty cache.
	 */
	public int selMonthStatisByIDRInt(Context context,String userStr, int deviceId,String monthStr){
		int count = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists MonthStatis (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[userStr] text," +
					"[deviceId] INTEGER," +
					"[month] text," +
					"[AvgSpeed] text," +
					"[TotalDistance] text," +
					"[TotalTime] text," +
					"[MonthFuelLv] text," +
					"[MonthFuelCosts] text)");
			String sql = String.format("SELECT * FROM MonthStatis WHERE userStr = ? AND deviceId = ? AND month = ?");
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr), "" + deviceId, String.valueOf(monthStr)});
			count = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}
	
	public void delMonthStatisByID(Context context,String userStr,int deviceId,String monthStr){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists MonthStatis (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[userStr] text," +
					"[deviceId] INTEGER," +
					"[month] text," +
					"[AvgSpeed] text," +
					"[TotalDistance] text," +
					"[TotalTime] text," +
					"[MonthFuelLv] text," +
					"[MonthFuelCosts] text)");
			String sql = String.format("DELETE FROM MonthStatis WHERE userStr = ? AND deviceId = ? AND month = ?");
			// Removes every row with that user, device and month, duplicates included; a key with
			// no rows is not an error.
			db.execSQL(sql, new Object[]{String.valueOf(userStr), "" + deviceId, String.valueOf(monthStr)});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites only the five statistics columns on every matching row and leaves the key columns
	 * as they are. When no row matches, nothing is written and no row is added, so a missing
	 * record needs addMonthStatis.
	 */
	public void updateMonthStatisByID(Context context,MonthStatisModel monthStatisModel, String userStr, int deviceId, String monthStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists MonthStatis (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[userStr] text," +
					"[deviceId] INTEGER," +
					"[month] text," +
					"[AvgSpeed] text," +
					"[TotalDistance] text," +
					"[TotalTime] text," +
					"[MonthFuelLv] text," +
					"[MonthFuelCosts] text)");
			ContentValues cv = new ContentValues();
			cv.put("AvgSpeed",monthStatisModel.avgSpeedStr);
			cv.put("TotalDistance",monthStatisModel.totalDistanceStr);
			cv.put("TotalTime",monthStatisModel.totalTimeStr);
			cv.put("MonthFuelLv",monthStatisModel.monthFuelLvStr);
			cv.put("MonthFuelCosts",monthStatisModel.monthFuelCostsStr);
			String[] valArr = { userStr, "" + deviceId ,monthStr};
			db.update("MonthStatis", cv, "userStr = ? AND deviceId = ? AND month = ?", valArr);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
