/*
 * Stores WarmListModel entries per user in the same private SQLite database file. Each method
 * opens it, makes sure the WarmList table exists with an identical statement, does its work and
 * closes it. Exceptions are printed and swallowed. addWarmList appends one row per call,
 * delWarmList clears all of a user's rows, and selWarm reads them back as a list.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.WarmListModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

import java.util.ArrayList;

public class WarmListSQLiteDAL {

	/**
	 * Creates the WarmList table. The statement must match the
	 * copies in the other methods, because "if not exists" leaves an existing table unchanged.
	 */
	public void createWarmListTable(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase( // 创建/打开数据库用于读写
							Constant.SQLITEDATA, Context.MODE_PRIVATE,
							null);
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)"); // 执行语句

			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Nothing is checked for duplicates, so the same entry added twice is stored twice.
	 */
	public void addWarmList(Context context, WarmListModel warmListModel,
			String userStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase( // 创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			// The INSERT below names no columns, so its nine values follow the table order. NULL
			// lets indexId auto-increment, and then come id, notificationType, userStr, name,
			// model, geoName, deviceDate and createDate.
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)"); // 执行语句
			// 添加数据
			db.execSQL(
					"INSERT INTO WarmList VALUES (NULL,?,?,?,?,?,?,?,?)",
					new Object[] { warmListModel.id,
							warmListModel.notificationType, userStr,
							warmListModel.name, warmListModel.model,
							warmListModel.geoName, warmListModel.deviceDate,
							warmListModel.createDate });

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every row whose userStr matches; a user with no rows is a no-op.
	 */
	public void delWarmList(Context context, String userStr) {
		SQLiteDatabase db;
		try {
			db = context.openOrCreateDatabase( // 创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)"); // 执行语句
			// 删除数据
			String sSQL = "DELETE FROM WarmList WHERE userStr = ?";
			db.execSQL(sSQL, new Object[] { String.valueOf(userStr) });
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new list in cursor order, with no ORDER BY. The list is empty when nothing matches
	 * or the open or query fails. If a later read fails, it keeps the rows read before the
	 * exception.
	 */
	public ArrayList<WarmListModel> selWarm(Context context, String userStr) {
		SQLiteDatabase db;
		ArrayList<WarmListModel> list = new ArrayList<WarmListModel>();
		try {
			db = context.openOrCreateDatabase( // 创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists WarmList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[notificationType] INTEGER,[userStr] text,[name] text,[model] text,[geoName] text,[deviceDate] text,[createDate] text)"); // 执行语句
			String sSQL = "SELECT * FROM WarmList Where userStr = ?";
			Cursor c = db.rawQuery(sSQL, new String[] { String.valueOf(userStr) });
			while (c.moveToNext()) {
				// userStr and indexId are not copied into the model; only the seven stored fields
				// are.
				WarmListModel _WarmListModel = new WarmListModel();
				_WarmListModel.id = c.getInt(c.getColumnIndex("id"));
				_WarmListModel.notificationType = c.getInt(c.getColumnIndex("notificationType"));
				_WarmListModel.name = c.getString(c.getColumnIndex("name"));
				_WarmListModel.model = c.getString(c.getColumnIndex("model"));
				_WarmListModel.geoName = c.getString(c.getColumnIndex("geoName"));
				_WarmListModel.deviceDate = c.getString(c.getColumnIndex("deviceDate"));
				_WarmListModel.createDate = c.getString(c.getColumnIndex("createDate"));
				
				list.add(_WarmListModel);
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
