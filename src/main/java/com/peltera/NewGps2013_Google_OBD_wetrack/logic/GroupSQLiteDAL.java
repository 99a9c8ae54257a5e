/*
 * Keeps each user's groups in the local SQLite database named by Constant.SQLITEDATA, in a Groups
 * table whose rows carry the owning user's string. Each method opens its own connection, runs one
 * statement or query and closes it, so no connection is shared between calls. The three inserting
 * methods and selDefaultGroupByUserIdRInt create the table if it is missing. The default group is
 * stored with id -1, so selAllGroup, which sorts by id, lists it before any larger id. Errors are
 * printed and swallowed, so callers get 0, an empty or partial list, or no change instead of an
 * exception.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserGroupModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

import java.util.ArrayList;

public class GroupSQLiteDAL {
	private Resources res;

	// Creates the Groups table and adds the user's default group (id -1).
	public void createGroupTable(Context context, String _userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);

			// indexId is the local row key; id holds the group id, so the same id can appear for
			// several users, told apart by userStr.
			String createTBSql = "CREATE TABLE if not exists Groups ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[name] text,"
					+ "[userStr] text "
					+ ")";
			db.execSQL(createTBSql);

			// Passing NULL for the AUTOINCREMENT key lets SQLite assign the next indexId. Nothing
			// checks for an existing default row, so each call adds another one.
			db.execSQL(
					"INSERT INTO Groups VALUES (NULL,?,?,?)",
					new Object[] { -1, "\u012c\ufffd\ufffd\ufffd\ufffd", _userStr });

			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Counts all of the user's rows, the default included, so one default row plus two downloaded
	 * groups gives 3. The table is not created here: if it is missing, the query throws, the error
	 * is printed and 0 is returned. finally closes the database in every case.
	 */
	public int selGroupByUserIdRInt(Context context, String _userStr) {
		int rint = 0;
		SQLiteDatabase db = null;
		try {
			db = context.openOrCreateDatabase(
					Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);
			
			// String.format with no arguments returns the text unchanged, and the user string is
			// bound through the ? placeholder.
			String sql = String.format("SELECT * FROM Groups WHERE userStr = ?");

			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(_userStr) });

			rint = c.getCount();

			c.close();
		} catch (Exception e) {
			System.out.println(e);
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return rint;
	}
	
	
	/**
	 * Counts the user's default (id -1) rows: 0 means none yet, and more than 1 is possible
	 * because the inserts do not check. Creating the table first lets this run on a fresh database
	 * and answer 0 instead of failing.
	 */
	public int selDefaultGroupByUserIdRInt(Context context, String _userStr) {
		int rint = 0;
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA,
					Context.MODE_PRIVATE,null);
			
			String createTBSql = "CREATE TABLE if not exists Groups (" + "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[name] text,"
					+ "[userStr] text "
					+")";		
			db.execSQL(createTBSql);
			
			String sql = String.format("SELECT * FROM Groups Where id = -1 AND userStr = ?");
			
			Cursor c = db.rawQuery(sql, new String[]{ String.valueOf(_userStr) });
			
			rint = c.getCount();
			
			c.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rint;
	}

	/**
	 * Removes every row of the user, the default included, so selAllGroup returns nothing for that
	 * user until rows are added again. The table is not created here, so a missing table only
	 * prints an error.
	 */
	public void delGroupByUserId(Context context, String _userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);

			String sql = String.format("DELETE FROM Groups WHERE userStr = ?");
			db.execSQL(sql, new Object[] { String.valueOf(_userStr) });

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has the same effect as createGroupTable: it ensures the table exists and adds one more
	 * default row each time it is called.
	 */
	public void addGroupDefault(Context context, String _userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);

			String createTBSql = "CREATE TABLE if not exists Groups ("
					+ "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[name] text," + "[userStr] text)";
			db.execSQL(createTBSql);

			db.execSQL(
					"INSERT INTO Groups VALUES (NULL,?,?,?)",
					new Object[] { -1, "\u012c\ufffd\ufffd\ufffd\ufffd", _userStr });

			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Stores a group under the user with the model's id and name as given. A repeated call for the
	 * same group adds a second row.
	 */
	public void addGroup(Context context, UserGroupModel userGroupModel,
			String _userStr) {
		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);

			String createTBSql = "CREATE TABLE if not exists Groups (" + "[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "[id] INTEGER,"
					+ "[name] text," + "[userStr] text)";
			db.execSQL(createTBSql);

			db.execSQL(
					"INSERT INTO Groups VALUES (NULL,?,?,?)",
					new Object[] { userGroupModel.id, userGroupModel.name,
							_userStr });

			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	/**
	 * Builds one UserGroupModel per row, reading id and name by column name; indexId and userStr
	 * are not copied. Rows with ids 5, -1 and 2 come back as -1, 2, 5. On an error the list built
	 * so far is returned.
	 */
	public ArrayList<UserGroupModel> selAllGroup(Context context, String _userStr) {
		ArrayList<UserGroupModel> groupArr = new ArrayList<UserGroupModel>();

		try {
			SQLiteDatabase db = context.openOrCreateDatabase(
					Constant.SQLITEDATA,
					Context.MODE_PRIVATE, null);

			String sql = String.format("SELECT * FROM Groups Where userStr = ? ORDER BY id");

			Cursor c = db.rawQuery(sql, new String[] { String.valueOf(_userStr) });

			while (c.moveToNext()) {
				UserGroupModel userGroupMod = new UserGroupModel();
				userGroupMod.id = c.getInt(c.getColumnIndex("id"));
				userGroupMod.name = c.getString(c.getColumnIndex("name"));
				groupArr.add(userGroupMod);
			}

			c.close();
			db.close();
		} catch (Exception e) {
			System.out.println(e);
		}
		return groupArr;
	}

}
