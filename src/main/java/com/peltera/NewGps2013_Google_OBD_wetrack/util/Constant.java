/*
 * Shared constants: service base addresses, AsyncTask result tags, broadcast action strings and
 * the local SQLite database file name.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.util;

public class Constant {

	public static final String HOST = "http://gps-service.example/";
	/**
	 * These two are read from system properties once, when the class is first loaded, and fall
	 * back to the literal default if the property is unset; HOST has no such override.
	 */
	public static final String HISTORY_URL = System.getProperty("wetrack.history.url", "http://history-service.example/");
	public static final String GEOCODER_URL = System.getProperty("wetrack.geocoder.url", "http://maps.googleapis.com/");

	// 执行AsyncTask返回后标签
	public static final int ASYNCTASKBACK_TAG_SUCCESS = 0;
	public static final int ASYNCTASKBACK_TAG_FAIL = 1;
	public final static String DEVICEHISTORY_ACTION = "com.peltera.NewGps2013_android_Google_OBD_wetrack.service.action.DeviceHistory";
	public final static String NOWLOCATION_ACTION = "com.peltera.NewGps2013_android_Google_OBD_wetrack.service.action.NowLocation";
	public final static String MAPLOCATION_ACTION = "com.peltera.NewGps2013_android_Google_OBD_wetrack.service.action.MapLocationRefreshService";
	public final static String TRACKING_ACTION = "com.peltera.NewGps2013_android_Google_OBD_wetrack.service.action.Tracking";
	// 数据库名字
	public final static String SQLITEDATA = "NewGps2013_android_Google_OBD_data.db";

	public final static String ASYNCTASK_LOCATION_ACTION = "com.peltera.NewGps2013_android_Google_OBD.activity.action.MapLocation";
	/**
	 * Same string as ASYNCTASK_LOCATION_ACTION, so a receiver registered for either action gets
	 * broadcasts sent under both names.
	 */
	public final static String ASYNCTASK_STATUS_LOCATION_ACTION = "com.peltera.NewGps2013_android_Google_OBD.activity.action.MapLocation";
	public final static String REFRESHHOME_ACTION = "com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHome";
	public final static String REFRESHHOMETITLE_ACTION = "com.peltera.NewGps2013_android_Google_OBD.activity.action.RefresHomeTitle";

}
