/*
 * Keeps a local SQLite list of device fault records in a FaultList table, with rows grouped by
 * login account in the userStr column. Every method opens the database named by
 * Constant.SQLITEDATA in private mode and closes it before returning, so no connection is shared
 * between calls. Records are appended with addFaultList, cleared per account with delFaultList and
 * read back as FaultModel objects with selFault. Exceptions are caught and printed rather than
 * passed to the caller.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.FaultModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

import java.util.ArrayList;

public class FaultListSQLiteDAL {

	/**
	 * 创建故障表
	 */
	public void createFaultListTable(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String faultSQLStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			db.execSQL(faultSQLStr);

			db.close();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 添加故障列表
	 * 
	 * @param fault
	 * @param userStr
	 */
	public void addFaultList(Context context, FaultModel fault, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			// Created here as well, so adding, deleting and selecting work without
			// createFaultListTable having run first.
			String faultSQLStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			db.execSQL(faultSQLStr);

			// NULL lets AUTOINCREMENT fill indexId, and the five values must follow the CREATE
			// column order: id, userStr, deviceUtcTime, faultCode, faultDetail. There is no unique
			// constraint, so adding the same fault twice stores two rows, and selFault returns
			// both.
			db.execSQL(
					"INSERT INTO FaultList " + "VALUES (NULL,?,?,?,?,?)",
					new Object[] { fault.id, userStr, fault.deviceUtcTimeStr,
							fault.faultCodeStr, fault.faultDetailStr });

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按登录帐户删除其对应的故障列表中的数据
	 * 
	 * @param userStr
	 */
	public void delFaultList(Context context, String userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String faultSQLStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			// Running the CREATE first means deleting from a fresh database removes nothing
			// instead of throwing.
			db.execSQL(faultSQLStr);

			String delSQLStr = String.format("DELETE FROM FaultList WHERE userStr = ?");

			// Clears every fault row of this account and leaves other accounts' rows untouched.
			db.execSQL(delSQLStr, new Object[] { userStr });

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据登录帐户查询故障列表
	 * 
	 * @param userName
	 *            登录帐户
	 * @return
	 */
	public ArrayList<FaultModel> selFault(Context context, String userName) {

		// Built before the try, so when a query fails the caller receives whatever rows were read
		// so far, or an empty list.
		ArrayList<FaultModel> FaultList = new ArrayList<FaultModel>();

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String faultSQLStr = "CREATE TABLE if not exists FaultList ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[userStr] text,[deviceUtcTime] text,[faultCode] text,[faultDetail] text)";

			db.execSQL(faultSQLStr);

			String selSQLStr = String
					.format("SELECT * FROM FaultList Where userStr = ?"); // SQL（select）

			Cursor c = db.rawQuery(selSQLStr, new String[] { userName });

			while (c.moveToNext()) {
				FaultModel fault = new FaultModel();

				// 赋值到对象中
				fault.id = c.getInt(c.getColumnIndex("id"));
				fault.deviceUtcTimeStr = c.getString(c
						.getColumnIndex("deviceUtcTime"));
				fault.faultCodeStr = c.getString(c.getColumnIndex("faultCode"));
				fault.faultDetailStr = c.getString(c
						.getColumnIndex("faultDetail"));

				FaultList.add(fault);
			}

			c.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return FaultList;
	}
}
