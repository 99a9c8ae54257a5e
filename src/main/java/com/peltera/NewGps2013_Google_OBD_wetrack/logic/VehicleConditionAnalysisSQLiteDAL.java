/*
 * Caches vehicle-condition readings per user and device in the app's private SQLite database, the
 * file named by Constant.SQLITEDATA. Each method opens the database itself and runs the same
 * CREATE TABLE if not exists statement, so none of them needs createVehicleConditionAnalysisTable
 * to have run first. Each then does one insert, query, delete or update keyed by the userStr and
 * deviceId pair, and closes the database. The table does not make that pair unique, so callers use
 * the row count from selVehicleConditionAnalysisByIDRInt to choose between add and update.
 * Exceptions are caught and printed, so a failure shows only as a default return value.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.VehicleConditionAnalysisModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

public class VehicleConditionAnalysisSQLiteDAL {

	/**
	 * indexId is the auto-assigned key and deviceId the only other INTEGER column; all eleven
	 * reading columns are stored as text.
	 */
	public void createVehicleConditionAnalysisTable(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(	//创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			// All copies of this statement must stay identical, because "if not exists" leaves an
			// existing table unchanged and the other methods rely on this column set.
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)");	//执行语句
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Appends a row without checking for one that already exists, so repeated calls for the same
	 * user and device leave duplicates.
	 */
	public void addVehicleConditionAnalysis(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
		
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(	//创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			// The INSERT below names no columns, so its 14 values must follow the table's column
			// order. NULL lets AUTOINCREMENT assign indexId, and then come userStr, deviceId and
			// the eleven model fields from FaultCount to distance. If the table's columns and this
			// list fall out of step, the insert fails and the catch only prints it.
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)"); //执行语句
			//添加数据
			db.execSQL("INSERT INTO VehicleConditionAnalysis VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] {userStr, deviceId, 
								vehicleConditionAnalysisModel.faultCountStr,
								vehicleConditionAnalysisModel.deviceUtcTimeStr,
								vehicleConditionAnalysisModel.vssStr,
								vehicleConditionAnalysisModel.rpmStr,
								vehicleConditionAnalysisModel.ectStr,
								vehicleConditionAnalysisModel.vpwrStr,
								vehicleConditionAnalysisModel.loadingStr,
								vehicleConditionAnalysisModel.fuelLvStr,
								vehicleConditionAnalysisModel.runTimeStr,
								vehicleConditionAnalysisModel.fuelStr,
								vehicleConditionAnalysisModel.distanceStr});
			
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always returns a model, never null. If no row matches or an exception occurs, the fields
	 * keep whatever a new VehicleConditionAnalysisModel starts with.
	 */
	public VehicleConditionAnalysisModel selVehicleConditionAnalysisByID(Context context, String userStr, int deviceId) {
		SQLiteDatabase db;
		String sSQL;
		VehicleConditionAnalysisModel vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
		try {
			db = context.openOrCreateDatabase(	//创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)"); //执行语句
			sSQL = "SELECT * FROM VehicleConditionAnalysis Where userStr = ? AND deviceId = ?";
			// deviceId is bound as text. SQLite gives the text operand numeric affinity when it is
			// compared with the INTEGER column, so "42" matches a stored 42. A null userStr
			// becomes the string "null".
			Cursor c = db.rawQuery(sSQL, new String[] {String.valueOf(userStr), String.valueOf(deviceId)});
			// Only the first matching row is read. With duplicates and no ORDER BY, which row that
			// is has no set order.
			if(c.moveToNext()){
				vehicleConditionAnalysisModel.faultCountStr = c.getString(c.getColumnIndex("FaultCount"));
				vehicleConditionAnalysisModel.deviceUtcTimeStr = c.getString(c.getColumnIndex("deviceUtcTime"));
				vehicleConditionAnalysisModel.vssStr = c.getString(c.getColumnIndex("vss"));
				vehicleConditionAnalysisModel.rpmStr = c.getString(c.getColumnIndex("rpm"));
				vehicleConditionAnalysisModel.ectStr = c.getString(c.getColumnIndex("ect"));
				vehicleConditionAnalysisModel.vpwrStr = c.getString(c.getColumnIndex("vpwr"));
				vehicleConditionAnalysisModel.loadingStr = c.getString(c.getColumnIndex("loading"));
				vehicleConditionAnalysisModel.fuelLvStr = c.getString(c.getColumnIndex("fuelLv"));
				vehicleConditionAnalysisModel.runTimeStr = c.getString(c.getColumnIndex("runTime"));
				vehicleConditionAnalysisModel.fuelStr = c.getString(c.getColumnIndex("fuel"));
				vehicleConditionAnalysisModel.distanceStr = c.getString(c.getColumnIndex("distance"));
			}
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vehicleConditionAnalysisModel;
	}

	/**
	 * Returns how many rows match the user and device, so 0 means none. It also returns 0 if
	 * opening or querying throws, so a failure looks like an empty table.
	 */
	public int selVehicleConditionAnalysisByIDRInt(Context context, String userStr, int deviceId) {
		SQLiteDatabase db;
		String sSQL;
		int count = 0;
			
		try {
			db = context.openOrCreateDatabase(	//创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)"); //执行语句			
			sSQL = "SELECT * FROM VehicleConditionAnalysis WHERE userStr = ? AND deviceId = ?";
			Cursor c = db.rawQuery(sSQL, new String[] {String.valueOf(userStr), String.valueOf(deviceId)});
			// Only the row count is used; the selected columns are never read.
			count = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}

	/**
	 * Removes every row for the pair, including duplicates; if none match, nothing changes.
	 */
	public void delVehicleConditionAnalysisByID(Context context, String userStr, int deviceId) {
		SQLiteDatabase db;
		String sSQL;
		try {
			db = context.openOrCreateDatabase(	//创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)"); //执行语句
			//删除数据
			sSQL = "DELETE FROM VehicleConditionAnalysis WHERE userStr = ? AND deviceId = ?";
			db.execSQL(sSQL, new Object[] {String.valueOf(userStr), String.valueOf(deviceId)});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites the eleven reading columns on every row that matches the pair and leaves indexId,
	 * userStr and deviceId unchanged. If no row matches, nothing is written and no row is
	 * inserted.
	 */
	public void updateVehicleConditionAnalysisByID(Context context, VehicleConditionAnalysisModel vehicleConditionAnalysisModel, String userStr, int deviceId) {
		SQLiteDatabase db;
		try {
			db = context.openOrCreateDatabase(	//创建/打开数据库用于读写
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists VehicleConditionAnalysis ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[userStr] text,[deviceId] INTEGER,[FaultCount] text,[deviceUtcTime] text,[vss] text,[rpm] text,[ect] text,[vpwr] text,[loading] text,[fuelLv] text,[runTime] text,[fuel] text,[distance] text)"); //执行语句
			ContentValues cv = new ContentValues();
			cv.put("FaultCount", vehicleConditionAnalysisModel.faultCountStr);
			cv.put("deviceUtcTime", vehicleConditionAnalysisModel.deviceUtcTimeStr);
			cv.put("vss", vehicleConditionAnalysisModel.vssStr);
			cv.put("rpm", vehicleConditionAnalysisModel.rpmStr);
			cv.put("ect", vehicleConditionAnalysisModel.ectStr);
			cv.put("vpwr", vehicleConditionAnalysisModel.vpwrStr);
			cv.put("loading", vehicleConditionAnalysisModel.loadingStr);
			cv.put("fuelLv", vehicleConditionAnalysisModel.fuelLvStr);
			cv.put("runTime", vehicleConditionAnalysisModel.runTimeStr);
			cv.put("fuel", vehicleConditionAnalysisModel.fuelStr);
			cv.put("distance", vehicleConditionAnalysisModel.distanceStr);
			// deviceId + "" gives the same text form as String.valueOf in the other methods, so
			// the same rows match.
			String[] valArr = {userStr, deviceId + ""};
			db.update("VehicleConditionAnalysis", cv, "userStr = ? AND deviceId = ?", valArr);  
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
}
