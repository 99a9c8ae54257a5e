/*
 * Caches tracking points in the local Tracking table, keyed by a user string and an id. Each
 * method opens the app-private database named by Constant.SQLITEDATA, creates the table with the
 * same schema if it is missing, runs one statement and closes, so createTrackingTable need not be
 * called first. selTrackingByIDRInt tells whether a row for a key exists, addTracking always
 * inserts a new row, and updateTrackingByID changes existing ones. Nothing in the schema stops two
 * rows from sharing a key. Errors are caught and printed.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.TrackingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

public class TrackingSQLiteDAL {
	
	public void createTrackingTable(Context context){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			// course and isStop are INTEGER columns, while coordinates, speed, icon and distance
			// are stored as text.
			db.execSQL("CREATE TABLE if not exists Tracking (" +
						"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
						"[id] INTEGER," +
						"[deviceUtcDate] text," +
						"[latitude] text," +
						"[longitude] text," +
						"[speed] text," +
						"[icon] text," +
						"[distance] text," +
						"[course] INTEGER," +
						"[isStop] INTEGER," +
						"[userStr] text)");
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}
	
	/**
	 * Returns how many rows match the user and id, and 0 when none match or when the database call
	 * fails. The id is bound as text, and SQLite converts it to a number before comparing it with
	 * the INTEGER column.
	 */
	public int selTrackingByIDRInt(Context context,String userStr,int id){
		int count = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Tracking (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[deviceUtcDate] text," +
					"[latitude] text," +
					"[longitude] text," +
					"[speed] text," +
					"[icon] text," +
					"[distance] text," +
					"[course] INTEGER," +
					"[isStop] INTEGER," +
					"[userStr] text)");
			String sql = String.format("SELECT * FROM Tracking WHERE userStr = ? AND id = ?");
			Cursor c = db.rawQuery(sql, new String[]{String.valueOf(userStr), "" + id});
			count = c.getCount();
			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return count;
	}
	
	/**新增**/
	public void addTracking(Context context,TrackingModel trackingModel, int id, String userStr){
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Tracking (" +
						"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
						"[id] INTEGER," +
						"[deviceUtcDate] text," +
						"[latitude] text," +
						"[longitude] text," +
						"[speed] text," +
						"[icon] text," +
						"[distance] text," +
						"[course] INTEGER," +
						"[isStop] INTEGER," +
						"[userStr] text)");
			// NULL lets AUTOINCREMENT assign indexId. The ten values bind by position, so they
			// must follow the column order, which puts id first and userStr last, unlike the order
			// of this method's parameters.
			db.execSQL("INSERT INTO Tracking VALUES (NULL,?,?,?,?,?,?,?,?,?,?)", 
					new Object[] {id,trackingModel.deviceUtcDate,trackingModel.latitude,
					trackingModel.longitude,trackingModel.speed,trackingModel.icon,
					trackingModel.distance,trackingModel.course,trackingModel.isStop,userStr});
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Overwrites every data column on all rows with this user and id and leaves the key columns
	 * unchanged. When no row matches, nothing is written and no row is added.
	 */
	public void updateTrackingByID(Context context,TrackingModel trackingModel,String userStr, int id) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			db.execSQL("CREATE TABLE if not exists Tracking (" +
					"[indexId] INTEGER PRIMARY KEY AUTOINCREMENT," +
					"[id] INTEGER," +
					"[deviceUtcDate] text," +
					"[latitude] text," +
					"[longitude] text," +
					"[speed] text," +
					"[icon] text," +
					"[distance] text," +
					"[course] INTEGER," +
					"[isStop] INTEGER," +
					"[userStr] text)");
			ContentValues cv = new ContentValues();
			cv.put("deviceUtcDate",trackingModel.deviceUtcDate);
			cv.put("latitude",trackingModel.latitude);
			cv.put("longitude",trackingModel.longitude);
			cv.put("speed",trackingModel.speed);
			cv.put("icon",trackingModel.icon);
			cv.put("distance",trackingModel.distance);
			cv.put("course",trackingModel.course);
			cv.put("isStop",trackingModel.isStop);
			String[] valArr = { userStr, "" + id };
			db.update("Tracking", cv, "userStr = ? AND id = ?", valArr);
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
