/*
 * Keeps a local SQLite cache of tracked devices in a Devices table, with rows grouped by login
 * account in the userStr column. Each method opens the database named by Constant.SQLITEDATA in
 * private mode, runs one statement or query and closes it again, so no connection or state is kept
 * between calls. addDevices writes rows, updateDevicesByDeviceIDAll refreshes a device's status
 * and position, and delDeviceByUserStr clears an account. The remaining methods read rows back,
 * either as counts or as DeviceStatusModel lists filtered by group, status code or a name and
 * plate search. Exceptions are caught and printed, so callers get a zero count or an empty or
 * partial list instead.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusSEModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

import java.util.ArrayList;

public class DeviceSQLiteDAL {

	/**
	 * 創建設備列表
	 */
	public void createDeviceTable(Context context) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			// The same CREATE text is repeated in addDevices and the read methods. A change to the
			// columns must be made in every copy, or the positional INSERT and the by-name column
			// reads stop matching the table.
			String deviceSQLStr = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER,[IMEI] text)";

			db.execSQL(deviceSQLStr);

			db.close();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 按登錄帳號搜索表中的設備，返回記錄數
	 * 
	 * @param userStr
	 *            登錄帳號
	 * @return
	 */
	public int selDeviceByDeviceNameRInt(Context context, String userStr) {
		// Stays 0 whenever the query throws, for example when the Devices table does not exist
		// yet, because the exception is caught below and count is returned unchanged.
		int count = 0;
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String selSQLStr = String
					.format("SELECT * FROM Devices WHERE userStr = ?");
			Cursor c = db.rawQuery(selSQLStr, new String[] { userStr });
			// Counts every matching row: three devices cached for the account give 3, and a device
			// added twice is counted twice.
			count = c.getCount(); // 獲取記錄數

			c.close();

		} catch (Exception e) {
			System.out.println(e);
		} finally {
			// db is null only when openOrCreateDatabase itself threw, so this check keeps the
			// finally block from throwing a second time.
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 按登錄帳戶刪除其對應的設備列表中的數據
	 * 
	 * @param userName
	 *            登錄帳戶
	 */
	public void delDeviceByUserStr(Context context, String userName) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String delSQLStr = String
					.format("DELETE FROM Devices WHERE userStr = ?");

			// Removes every row of the account in one statement and leaves the rows of other
			// accounts. No CREATE runs here first, so on a database without the table the
			// statement throws and the exception is only printed.
			db.execSQL(delSQLStr, new Object[] { userName });

			db.close();

		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * 添加數據
	 * 
	 * @param device
	 * @param userStr
	 *            登錄帳號
	 */
	public void addDevices(Context context, DeviceStatusModel device,
			String userStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String deviceSQLStr = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER,[IMEI] text)";

			// Creating the table here lets the first insert work even if createDeviceTable never
			// ran; IF NOT EXISTS makes this do nothing once the table exists.
			db.execSQL(deviceSQLStr);

			// There is no column list, so the values are matched to columns by position. NULL
			// fills indexId so that AUTOINCREMENT assigns it, and the 13 values must follow the
			// CREATE order: id, name, groupID, car, status, icon, userStr, lat, lng, acc, isGT08,
			// isShowAcc, IMEI. Each call adds a new row, even for a device id already cached under
			// the same account.
			db.execSQL(
					"INSERT INTO Devices " + "VALUES (NULL,?,?,?,?,?,?,?,?,?,?,?,?,?)",
					new Object[] { device.id, device.name, device.groupID,
							device.car, device.status, device.icon, userStr,
							device.lat, device.lng, device.acc, device.isGT08,
							device.isShowAcc, device.IMEI });

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新設備狀態，經緯度
	 * 
	 * @param device
	 * @param userStr
	 *            登錄帳號
	 */
	public void updateDevicesByDeviceIDAll(Context context,
			DeviceStatusSEModel device, String userStr) {

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String updateSQLStr = String.format("UPDATE Devices SET status = ?"
					+ " ,lat = ? ,lng = ? WHERE id = ? AND userStr = ?");

			// Matches on both device id and account, so the same device cached under another login
			// is left alone. If no row matches, nothing is written and no row is added. Only
			// status, lat and lng change; the other columns keep their inserted values.
			db.execSQL(updateSQLStr, new Object[] { device.status, device.lat,
					device.lng, device.id, userStr });

			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 按狀態編號求在線、報警、離線、行駛、停車、熄火的設備個數
	 * 
	 * @param statusInt
	 *            狀態編號
	 * @param userStr
	 *            登錄帳號
	 * @return 返回相應的設備個數
	 */
	public int selDeviceByDeviceStatus(Context context, String userStr,
			int statusInt) {
		// Example: an account with devices at status 1, 2 and 3 gives 3 for statusInt 0, 2 for
		// statusInt 1 and 1 for statusInt 2. A status value outside 0 to 4 is counted only by
		// statusInt 0.
		int count = 0;
		SQLiteDatabase db = null;
		try {
			String selSQLStr = null; // SQL（select）

			// 按設備狀態類型獲取相應設備個數
			switch (statusInt) {
			case 0:
				selSQLStr = String
						.format("SELECT * FROM Devices Where userStr = ?"); // 所有設備
				break;
			case 1:
				selSQLStr = String
						.format("SELECT * FROM Devices Where status IN (1,2) AND userStr = ?"); // 在線設備、報警設備
				break;
			case 2:
				selSQLStr = String
						.format("SELECT * FROM Devices Where status IN (0,3,4) AND userStr = ?"); // 離線設備、行駛設備、停車設備、熄火設備
				break;
			}

			db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);
			Cursor c = db.rawQuery(selSQLStr, new String[] { userStr });
			count = c.getCount();

			c.close();

		} catch (Exception e) {
			System.out.println(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return count;
	}

	/**
	 * 查詢設備，根據條件是：所有設備或者在線、報警、離綫、行駛、停車、熄火設備
	 * 
	 * @param groupID
	 *            分組
	 * @param statusInt
	 *            狀態條件
	 * @param userStr
	 *            登錄帳號
	 * @return 返回結果集
	 */
	public ArrayList<DeviceStatusModel> selDeviceByGroupIDAndStatusInt(
			Context context, int groupID, int statusInt, String userStr) {

		// Built before the try, so when a query or column read throws, the caller still receives
		// the rows collected so far, or an empty list.
		ArrayList<DeviceStatusModel> devices = new ArrayList<DeviceStatusModel>();

		try {
			String selSQLStr = null; // SQL（select）

			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String deviceSQLStr = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER,[IMEI] text)";

			// Creating the table first lets this query run on a fresh database and return an empty
			// list.
			db.execSQL(deviceSQLStr);

			// 按設備狀態類型返回設備信息
			switch (statusInt) {
			case 0:
				// groupID is an int and is written straight into the SQL text, while the account
				// is bound as a parameter. Example: groupID 5 with statusInt 1 selects the
				// account's devices in group 5 whose status is 1 or 2.
				selSQLStr = String
						.format("SELECT * FROM Devices Where groupID = "
								+ groupID + " AND userStr = ?"); // 所有設備
				break;
			case 1:
				selSQLStr = String
						.format("SELECT * FROM Devices Where groupID = "
								+ groupID + " AND status IN (1,2) AND userStr = ?"); // 在線設備
				break;
			case 2:
				selSQLStr = String
						.format("SELECT * FROM Devices Where groupID = "
								+ groupID
								+ " AND status IN (0,3,4) AND userStr = ?"); // 離線設備、行駛設備、停車設備、熄火設備
				break;
			}

			Cursor c = db.rawQuery(selSQLStr, new String[] { userStr });

			// Columns are looked up by name, so their position in the table does not matter here.
			// indexId and userStr are not copied into the model.
			while (c.moveToNext()) {
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();

				// 賦值到對象中
				_DeviceStatus.id = c.getInt(c.getColumnIndex("id"));
				_DeviceStatus.name = c.getString(c.getColumnIndex("name"));
				_DeviceStatus.groupID = c.getInt(c.getColumnIndex("groupID"));
				_DeviceStatus.car = c.getString(c.getColumnIndex("car"));

				_DeviceStatus.status = c.getInt(c.getColumnIndex("status"));
				_DeviceStatus.icon = c.getString(c.getColumnIndex("icon"));

				_DeviceStatus.lat = c.getString(c.getColumnIndex("lat"));
				_DeviceStatus.lng = c.getString(c.getColumnIndex("lng"));

				_DeviceStatus.acc = c.getInt(c.getColumnIndex("acc"));
				_DeviceStatus.isGT08 = c.getInt(c.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc = c.getInt(c.getColumnIndex("isShowAcc"));

				_DeviceStatus.IMEI = c.getString(c.getColumnIndex("IMEI"));

				devices.add(_DeviceStatus);
			}

			c.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return devices;
	}

	/**
	 * 查詢設備，根據條件是：設備名稱或者車牌號
	 * 
	 * @param conditionStr
	 *            條件
	 * @param userStr
	 *            登錄帳號
	 * @return 返回結果集
	 */
	public ArrayList<DeviceStatusModel> searchDevice(Context context,
			String conditionStr, String userStr) {

		ArrayList<DeviceStatusModel> devices = new ArrayList<DeviceStatusModel>();

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String deviceSQLStr = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER,[IMEI] text)";

			db.execSQL(deviceSQLStr);

			// The parentheses make the account filter apply to both the name match and the car
			// match. Without them, a matching car value would also return devices of other
			// accounts.
			String selSQLStr = "SELECT * FROM Devices Where (name Like ?"
					+ " OR car Like ?"
					+ ") AND userStr = ?";

			// Both placeholders get the same pattern, so "AB" matches a device named "XAB1" or one
			// whose car contains AB. SQLite's LIKE ignores ASCII case by default. A % or _ inside
			// conditionStr acts as a wildcard, and an empty conditionStr matches every row whose
			// name or car is not null.
			Cursor c = db.rawQuery(selSQLStr, new String[] {
					"%" + conditionStr + "%", "%" + conditionStr + "%",
					userStr });

			while (c.moveToNext()) {
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();

				// 賦值到對象中
				_DeviceStatus.id = c.getInt(c.getColumnIndex("id"));
				_DeviceStatus.name = c.getString(c.getColumnIndex("name"));
				_DeviceStatus.groupID = c.getInt(c.getColumnIndex("groupID"));
				_DeviceStatus.car = c.getString(c.getColumnIndex("car"));

				_DeviceStatus.status = c.getInt(c.getColumnIndex("status"));
				_DeviceStatus.icon = c.getString(c.getColumnIndex("icon"));

				_DeviceStatus.lat = c.getString(c.getColumnIndex("lat"));
				_DeviceStatus.lng = c.getString(c.getColumnIndex("lng"));

				_DeviceStatus.acc = c.getInt(c.getColumnIndex("acc"));
				_DeviceStatus.isGT08 = c.getInt(c.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc = c.getInt(c.getColumnIndex("isShowAcc"));

				_DeviceStatus.IMEI = c.getString(c.getColumnIndex("IMEI"));

				devices.add(_DeviceStatus);
			}

			c.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return devices;
	}

	/**
	 * 获取设备位置信息
	 * 
	 * @param userStr
	 * @return
	 */
	public ArrayList<DeviceStatusModel> getDeviceLocation(Context context,
			String userStr) {
		ArrayList<DeviceStatusModel> devices = new ArrayList<DeviceStatusModel>();

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA, Context.MODE_PRIVATE, null);

			String deviceSQLStr = "CREATE TABLE if not exists Devices ([indexId] INTEGER PRIMARY KEY AUTOINCREMENT,[id] INTEGER,[name] text,[groupID] INTEGER,[car] text,[status] INTEGER,[icon] text,[userStr] text,[lat] text,[lng] text,[acc] INTEGER,[isGT08] INTEGER,[isShowAcc] INTEGER,[IMEI] text)";

			db.execSQL(deviceSQLStr);

			// Has no group or status filter: every cached device of the account is returned with
			// its stored lat and lng.
			String selSQLStr = String
					.format("SELECT * FROM Devices WHERE userStr = ?");

			Cursor c = db.rawQuery(selSQLStr, new String[] { userStr });

			while (c.moveToNext()) {
				DeviceStatusModel _DeviceStatus = new DeviceStatusModel();

				// 賦值到對象中
				_DeviceStatus.id = c.getInt(c.getColumnIndex("id"));
				_DeviceStatus.name = c.getString(c.getColumnIndex("name"));
				_DeviceStatus.groupID = c.getInt(c.getColumnIndex("groupID"));
				_DeviceStatus.car = c.getString(c.getColumnIndex("car"));

				_DeviceStatus.status = c.getInt(c.getColumnIndex("status"));
				_DeviceStatus.icon = c.getString(c.getColumnIndex("icon"));

				_DeviceStatus.lat = c.getString(c.getColumnIndex("lat"));
				_DeviceStatus.lng = c.getString(c.getColumnIndex("lng"));

				_DeviceStatus.acc = c.getInt(c.getColumnIndex("acc"));
				_DeviceStatus.isGT08 = c.getInt(c.getColumnIndex("isGT08"));
				_DeviceStatus.isShowAcc = c.getInt(c.getColumnIndex("isShowAcc"));

				_DeviceStatus.IMEI = c.getString(c.getColumnIndex("IMEI"));

				devices.add(_DeviceStatus);
			}

			c.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return devices;
	}
}
