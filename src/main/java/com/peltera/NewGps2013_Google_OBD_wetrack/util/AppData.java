/*
 * Keeps the app's settings and session values in one private SharedPreferences file, and starts
 * the JPush client when the process starts. onCreate runs first: it opens the preferences file and
 * initializes JPush. After that, each setter writes one key with commit() and its matching getter
 * reads the same key back with a default. Push registration is a separate step, initJPush, which
 * ties this install to a user ID given as its alias.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.util;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class AppData extends Application {
	/**
	 * Set to the running instance in onCreate; it is null until the platform has created the
	 * Application.
	 */
	static AppData mDemoApp;

	/**
	 * Every accessor goes through this field, so no getter or setter may be called before onCreate
	 * has assigned it.
	 */
	private SharedPreferences globalVariablesp;

	/**
	 * These field values are the read defaults for the matching getters; for example, getPageSize
	 * returns 10 until setPageSize stores another value.
	 */
	private int pageSize = 10;
	private int refreshTime = 10;
	private int speedGrade = 1;
	private int isGT08Int = 0;
	private int isShowAccInt = 0;
	private int IMEI = -1;
	private String urlStr, startTimeStr, endTimeStr, deviceName, accountStr, passwordStr, timeZone;

	private int loginType, userID, deviceID;

	@Override
	public void onCreate() {
		super.onCreate();
		mDemoApp = this;

		globalVariablesp = getSharedPreferences("globalvariable", MODE_PRIVATE);

		// JPush failures are caught and printed, so a push setup error cannot abort application
		// start-up.
		try {
			JPushInterface.setDebugMode(true);
			JPushInterface.init(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resumes push delivery first if it was stopped, then registers the user ID as the alias, so
	 * userID 42 becomes alias "42". Any exception is swallowed, so a failed registration shows
	 * only as a missing Alias log line.
	 */
	public void initJPush(int userID) {
		try {
			if (JPushInterface.isPushStopped(getApplicationContext())) {
				JPushInterface.resumePush(getApplicationContext());
				Log.i("JPush", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
			}

			JPushInterface.setAlias(getApplicationContext(), String.valueOf(userID), null);
			Log.i("JPush", "Alias=" + userID);
		} catch (Exception e) {
		}
	}

	/**
	 * commit() writes synchronously, so the value is stored before the setter returns, but its
	 * boolean result is not checked. The key string must match the one the getter reads, or the
	 * round trip silently returns the default.
	 */
	public void setLoginType(int loginTypeData) {
		globalVariablesp.edit().putInt("LoginType", loginTypeData).commit();
	}

	/**
	 * Returns 0 when no login type has been stored; getUserID and getDeviceID below fall back to 0
	 * the same way.
	 */
	public int getLoginType() {
		return globalVariablesp.getInt("LoginType", 0);
	}

	public void setUserID(int userIdData) {
		globalVariablesp.edit().putInt("UserID", userIdData).commit();
	}

	public int getUserID() {
		return globalVariablesp.getInt("UserID", 0);
	}

	public void setDeviceID(int deviceIdData) {
		globalVariablesp.edit().putInt("DeviceID", deviceIdData).commit();
	}

	public int getDeviceID() {
		return globalVariablesp.getInt("DeviceID", 0);
	}

	public void setPageSize(int pageSizeData) {
		globalVariablesp.edit().putInt("PageSize", pageSizeData).commit();
	}

	public int getPageSize() {
		return globalVariablesp.getInt("PageSize", pageSize);
	}

	public void setRefreshTime(int refreshTimeData) {
		// The field copy is updated too, but getRefreshTime reads only the stored preference, with
		// 10 as its default.
		this.refreshTime = refreshTimeData;
		globalVariablesp.edit().putInt("RefreshTime", refreshTimeData).commit();
	}

	public int getRefreshTime() {
		return globalVariablesp.getInt("RefreshTime", 10);
	}

	public void setTimeZone(String timeZoneData) {
		globalVariablesp.edit().putString("TimeZone", timeZoneData).commit();
	}

	/**
	 * String getters in this class return an empty string, not null, for a key that was never
	 * stored.
	 */
	public String getTimeZone() {
		return globalVariablesp.getString("TimeZone", "");
	}

	public void setDeviceName(String deviceNameData) {
		globalVariablesp.edit().putString("DeviceName", deviceNameData).commit();
	}

	public String getDeviceName() {
		return globalVariablesp.getString("DeviceName", "");
	}

	public void setSpeedGrade(int speedGradeData) {
		globalVariablesp.edit().putInt("SpeedGrade", speedGradeData).commit();
	}

	public int getSpeedGrade() {
		return globalVariablesp.getInt("SpeedGrade", speedGrade);
	}

	public void setStartTime(String startTimeStrData) {
		globalVariablesp.edit().putString("StartTime", startTimeStrData).commit();
	}

	public String getStartTime() {
		return globalVariablesp.getString("StartTime", "");
	}

	public void setEndTime(String endTimeStrData) {
		globalVariablesp.edit().putString("EndTime", endTimeStrData).commit();
	}

	public String getEndTime() {
		return globalVariablesp.getString("EndTime", "");
	}

	public void setHost(String url){
		globalVariablesp.edit().putString("Host", url).commit();
	}
	
	public String getHost(){
		return globalVariablesp.getString("Host", "");
	}
	
	public void setIsGT08(int isGT08) {
		globalVariablesp.edit().putInt("IsGT08", isGT08).commit();
	}

	public int getIsGT08() {
		return globalVariablesp.getInt("IsGT08", isGT08Int);
	}

	public void setIsShowAcc(int isShowAcc) {
		globalVariablesp.edit().putInt("IsShowAcc", isShowAcc).commit();
	}

	public int getIsShowAcc() {
		return globalVariablesp.getInt("IsShowAcc", isShowAccInt);
	}

	public void setIMEI(String IMEI) {
		globalVariablesp.edit().putString("IMEI", IMEI).commit();
	}

	public String getIMEI() {
		return globalVariablesp.getString("IMEI", "");
	}

	public String getAccountStr() {
		return globalVariablesp.getString("AccountStr", "");
	}

	public void setAccountStr(String accountStr) {
		globalVariablesp.edit().putString("AccountStr", accountStr).commit();
	}

	public String getPasswordStr() {
		return globalVariablesp.getString("PasswordStr", "");
	}

	public void setPasswordStr(String passwordStr) {
		globalVariablesp.edit().putString("PasswordStr", passwordStr).commit();
	}
}
