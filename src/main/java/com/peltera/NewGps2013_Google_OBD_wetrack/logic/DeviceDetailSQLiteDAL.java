/*
 * Keeps a local SQLite cache of device detail records in the DeviceDetail table of the database
 * named by Constant.SQLITEDATA, keyed by a device id and a user string. Every method opens the
 * database itself and runs the same CREATE TABLE if not exists statement with the thirteen-column
 * layout. It then does its own work and closes the database, so the methods need no call order and
 * none of them depends on createDeviceDetailTable. Rows are matched by the pair (userStr, id),
 * which nothing in this class keeps unique: addDeviceDetail always inserts. Exceptions are caught
 * and printed, and callers receive default results such as an empty model or a count of 0.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceDetailModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

public class DeviceDetailSQLiteDAL {
	public DeviceDetailSQLiteDAL(){

	}

	//创建数据库
	public void createDeviceDetailTable(Context context){
	    // Only makes sure the table exists; MODE_PRIVATE keeps the database file private to this
	    // app.
	    try{
            // The same 13 columns as the other methods list, since whichever method runs first on
            // a new database fixes the column layout (if not exists).
            SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA, Context.MODE_PRIVATE,null);
            StringBuilder sbSql = new StringBuilder();
            // Because of if not exists, a table already present keeps whatever layout it was
            // created with, and this statement changes nothing.
            sbSql.append("CREATE TABLE if not exists DeviceDetail (");//创建数据库
            // indexId is the row key filled in by SQLite; the device id column below is a
            // separate, non-unique value.
            sbSql.append("[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,");//indexId
            sbSql.append("[id] INTEGER,");//id
            sbSql.append("[userStr] text,");//用户名UserStr
            sbSql.append("[name] text,");//设备名字name
            sbSql.append("[sn] text,");//设备序列号sn
            sbSql.append("[speedLimit] INTEGER,");//超速速度 Speedlimit
            sbSql.append("[type] text,");//固定设备类型type
            sbSql.append("[phone] text,");//手机号码 phone
            sbSql.append("[carNum] text,");//车牌号码carNum
            sbSql.append("[username] text,");//车主姓名username
            sbSql.append("[cellphone] text,");//车主电话cellphone
            sbSql.append("[hireExpireTime] text,");//日租到期时间hireexpiretime
            sbSql.append("[createTime] text)");//设备创建时间 createtime
            
            db.execSQL(sbSql.toString());
            db.close();
        }catch(Exception e){
            // A failure is printed and swallowed, so the caller is not told whether the table
            // exists.
            System.out.println(e);
        }   
	}

	//添加
	public void addDeviceDetail(Context context,DeviceDetailModel deviceDetailModel,String userStr){
		// db is declared outside the try so that finally can close it even when the insert throws.
		SQLiteDatabase db = null;
		try{
			db = context.openOrCreateDatabase(Constant.SQLITEDATA, Context.MODE_PRIVATE,null);
			StringBuilder sbSql = new StringBuilder();
			sbSql.append("CREATE TABLE if not exists DeviceDetail (");//创建数据库
			sbSql.append("[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,");//indexId
			sbSql.append("[id] INTEGER,");//id
			sbSql.append("[userStr] text,");//用户名UserStr
			sbSql.append("[name] text,");//设备名字name
			sbSql.append("[sn] text,");//设备序列号sn
			sbSql.append("[speedLimit] INTEGER,");//超速速度 Speedlimit
			sbSql.append("[type] text,");//固定设备类型type
            sbSql.append("[phone] text,");//手机号码 phone
            sbSql.append("[carNum] text,");//车牌号码carNum
            sbSql.append("[username] text,");//车主姓名username
            sbSql.append("[cellphone] text,");//车主电话cellphone
            sbSql.append("[hireExpireTime] text,");//日租到期时间hireexpiretime
            sbSql.append("[createTime] text)");//设备创建时间 createtime
            
            // Creating the table here lets the first insert work on a fresh database.
            db.execSQL(sbSql.toString());
            
            StringBuilder sbAdd = new StringBuilder();
            // This is a positional INSERT, so the values must follow the CREATE TABLE column order
            // exactly, thirteen in all.
            sbAdd.append("INSERT INTO DeviceDetail VALUES(");
            // NULL for indexId lets AUTOINCREMENT assign the next row key.
            sbAdd.append("NULL");
            // Twelve placeholders follow, one for each entry of myObjectTask, from id through
            // createTime.
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(",?");
            sbAdd.append(")");
            // The order must match the columns: id, userStr, name, sn, speedLimit, type, phone,
            // carNum, username, cellphone, hireExpireTime, createTime. Moving an entry without
            // changing the schema stores its value in the wrong column.
            Object[] myObjectTask = new Object[]{deviceDetailModel.id,userStr,deviceDetailModel.name,deviceDetailModel.sn,deviceDetailModel.speedLimit,deviceDetailModel.type,deviceDetailModel.phone,deviceDetailModel.carNum,deviceDetailModel.userName,deviceDetailModel.cellPhone,deviceDetailModel.hireExpireTime,deviceDetailModel.createTime};
            // Bound arguments let SQLite quote the text values, so a name such as O'Neil is stored
            // as written; a second call with the same pair adds a second row.
            db.execSQL(sbAdd.toString(),myObjectTask);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(db != null){
				db.close();
			}
		}
	}

	//查询数据
	public DeviceDetailModel selDeviceDetailByID(Context context,String userStr,int id){
	    // The model starts out empty and is returned unchanged when no row matches or an error
	    // occurs, so a miss and a failure look the same to the caller.
	    DeviceDetailModel ddmodel = new DeviceDetailModel();
		SQLiteDatabase db = null;
		// c and db are declared before the try so that finally can close both whatever happens.
		Cursor c = null;
		try{
			db = context.openOrCreateDatabase(Constant.SQLITEDATA, Context.MODE_PRIVATE,null);
			StringBuilder sbSql = new StringBuilder();
            sbSql.append("CREATE TABLE if not exists DeviceDetail (");//创建数据库
            sbSql.append("[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,");//indexId
            sbSql.append("[id] INTEGER,");//id
            sbSql.append("[userStr] text,");//用户名UserStr
            sbSql.append("[name] text,");//设备名字name
            sbSql.append("[sn] text,");//设备序列号sn
            sbSql.append("[speedLimit] INTEGER,");//超速速度 Speedlimit
            sbSql.append("[type] text,");//固定设备类型type
            sbSql.append("[phone] text,");//手机号码 phone
            sbSql.append("[carNum] text,");//车牌号码carNum
            sbSql.append("[username] text,");//车主姓名username
            sbSql.append("[cellphone] text,");//车主电话cellphone
            sbSql.append("[hireExpireTime] text,");//日租到期时间hireexpiretime
            sbSql.append("[createTime] text)");//设备创建时间 createtime
            
            db.execSQL(sbSql.toString());
            StringBuilder myStringBuilder = new StringBuilder("SELECT * FROM DeviceDetail ");
            // 查询当前id和用户的指定对象的所有数据
            myStringBuilder.append("Where id = "+id+" AND userStr = ?");
            // String.format is given no arguments; the text holds no % sign, so it comes back
            // unchanged.
            String mySQL = String.format(myStringBuilder.toString());

            // String.valueOf turns a null userStr into the text "null", and that text is what gets
            // matched.
            c = db.rawQuery(mySQL, new String[]{String.valueOf(userStr)});
            // Only the first matching row is read, so any later duplicates for the same pair are
            // ignored.
            if(c.moveToNext()){
                // Columns are looked up by name here, so unlike the insert, this read does not
                // depend on column order.
                ddmodel.id = c.getInt(c.getColumnIndex("id"));
                ddmodel.speedLimit = c.getInt(c.getColumnIndex("speedLimit"));
                
                ddmodel.name = c.getString(c.getColumnIndex("name"));
                ddmodel.sn = c.getString(c.getColumnIndex("sn"));
                ddmodel.type = c.getString(c.getColumnIndex("type"));
                ddmodel.phone = c.getString(c.getColumnIndex("phone"));
                ddmodel.carNum = c.getString(c.getColumnIndex("carNum"));
                ddmodel.userName = c.getString(c.getColumnIndex("username"));
                ddmodel.cellPhone = c.getString(c.getColumnIndex("cellphone"));
                ddmodel.hireExpireTime = c.getString(c.getColumnIndex("hireExpireTime"));
                ddmodel.createTime = c.getString(c.getColumnIndex("createTime"));
            }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c != null){
				c.close();
			}
			if(db != null){
				db.close();
			}
		}
		return ddmodel;
	}

	//查询数据长度
	public int selDeviceDetailByIDRInt(Context context,String userStr,int id){
	    // The result is the number of rows for the pair: 0 when none match or an error occurs, and
	    // it can exceed 1 because inserts are not deduplicated.
	    int rInt = 0;
	    try{
            SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA, Context.MODE_PRIVATE,null);
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("CREATE TABLE if not exists DeviceDetail (");//创建数据库
            sbSql.append("[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,");//indexId
            sbSql.append("[id] INTEGER,");//id
            sbSql.append("[userStr] text,");//用户名UserStr
            sbSql.append("[name] text,");//设备名字name
            sbSql.append("[sn] text,");//设备序列号sn
            sbSql.append("[speedLimit] INTEGER,");//超速速度 Speedlimit
            sbSql.append("[type] text,");//固定设备类型type
            sbSql.append("[phone] text,");//手机号码 phone
            sbSql.append("[carNum] text,");//车牌号码carNum
            sbSql.append("[username] text,");//车主姓名username
            sbSql.append("[cellphone] text,");//车主电话cellphone
            sbSql.append("[hireExpireTime] text,");//日租到期时间hireexpiretime
            sbSql.append("[createTime] text)");//设备创建时间 createtime
            
            db.execSQL(sbSql.toString());
            
            StringBuilder myStringBuilder = new StringBuilder("SELECT * FROM DeviceDetail ");
            // 查询当前id和用户的指定对象的所有数据
            myStringBuilder.append("WHERE userStr = ? AND id = " + id);
            String mySQL = String.format(myStringBuilder.toString());

            Cursor c = db.rawQuery(mySQL, new String[]{String.valueOf(userStr)});
            // getCount counts every row the query returns, so two inserts for the same pair give
            // 2.
            rInt = c.getCount();
            c.close();
            db.close();
        }catch(Exception e){
            System.out.println(e);
        }
        return rInt;
	}

	//删除
	public void delDeviceDetailByID(Context context,String userStr,int id){
		try{
            SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA, Context.MODE_PRIVATE,null);
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("CREATE TABLE if not exists DeviceDetail (");//创建数据库
            sbSql.append("[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,");//indexId
            sbSql.append("[id] INTEGER,");//id
            sbSql.append("[userStr] text,");//用户名UserStr
            sbSql.append("[name] text,");//设备名字name
            sbSql.append("[sn] text,");//设备序列号sn
            sbSql.append("[speedLimit] INTEGER,");//超速速度 Speedlimit
            sbSql.append("[type] text,");//固定设备类型type
            sbSql.append("[phone] text,");//手机号码 phone
            sbSql.append("[carNum] text,");//车牌号码carNum
            sbSql.append("[username] text,");//车主姓名username
            sbSql.append("[cellphone] text,");//车主电话cellphone
            sbSql.append("[hireExpireTime] text,");//日租到期时间hireexpiretime
            sbSql.append("[createTime] text)");//设备创建时间 createtime
            
            db.execSQL(sbSql.toString());
            
            // Every row with this pair is deleted, including any duplicates left by repeated
            // inserts.
            StringBuilder myStringBuilder = new StringBuilder("DELETE FROM DeviceDetail ");
            // 删除当前id和用户的指定对象的所有数据
            myStringBuilder.append("WHERE userStr = ? AND id = " + id);
            String mySQL = String.format(myStringBuilder.toString());
            
            // userStr is bound as an argument, so it is quoted by SQLite rather than pasted into
            // the SQL text.
            db.execSQL(mySQL, new Object[]{String.valueOf(userStr)});
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
	}

	//更新数据
	public void updateDeviceDetailByID(Context context,DeviceDetailModel deviceDetailModel,String userStr,int id){
		try{
            SQLiteDatabase db = context.openOrCreateDatabase(Constant.SQLITEDATA, Context.MODE_PRIVATE,null);
            StringBuilder sbSql = new StringBuilder();
            sbSql.append("CREATE TABLE if not exists DeviceDetail (");//创建数据库
            sbSql.append("[indexId] INTEGER PRIMARY KEY AUTOINCREMENT,");//indexId
            sbSql.append("[id] INTEGER,");//id
            sbSql.append("[userStr] text,");//用户名UserStr
            sbSql.append("[name] text,");//设备名字name
            sbSql.append("[sn] text,");//设备序列号sn
            sbSql.append("[speedLimit] INTEGER,");//超速速度 Speedlimit
            sbSql.append("[type] text,");//固定设备类型type
            sbSql.append("[phone] text,");//手机号码 phone
            sbSql.append("[carNum] text,");//车牌号码carNum
            sbSql.append("[username] text,");//车主姓名username
            sbSql.append("[cellphone] text,");//车主电话cellphone
            sbSql.append("[hireExpireTime] text,");//日租到期时间hireexpiretime
            sbSql.append("[createTime] text)");//设备创建时间 createtime
            
            db.execSQL(sbSql.toString());
            
            //修改已经存在的数据
            ContentValues cv = new ContentValues();
            // 下面是需要更新的几个数据
            cv.put("speedLimit",deviceDetailModel.speedLimit);
            // Neither id nor userStr is put, so the key columns keep their values; only the ten
            // detail columns are rewritten.
            cv.put("name",deviceDetailModel.name);
            cv.put("sn",deviceDetailModel.sn);
            cv.put("type",deviceDetailModel.type);
            cv.put("phone",deviceDetailModel.phone);
            cv.put("carNum",deviceDetailModel.carNum);
            // The keys userName and cellPhone differ in case from the username and cellphone
            // columns, and SQLite matches column names without regard to case.
            cv.put("userName",deviceDetailModel.userName);
            cv.put("cellPhone",deviceDetailModel.cellPhone);
            cv.put("hireExpireTime",deviceDetailModel.hireExpireTime);
            cv.put("createTime",deviceDetailModel.createTime);
            //定义需要输入的参数
            String where = "userStr = ? AND id = ?";

            //参数的内容与where中的？相对应
            String[] whereValue ={userStr,""+id};
            // Every row matching the pair is updated, and when none match nothing changes. The row
            // count that update returns is discarded, so a missing device is not added here.
            db.update("DeviceDetail", cv, where, whereValue);
            db.close();
        }catch(Exception e){
            e.printStackTrace();
        }
	}
}
