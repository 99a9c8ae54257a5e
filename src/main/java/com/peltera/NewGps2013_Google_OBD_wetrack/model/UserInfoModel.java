package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 用户信息
 * "UserID": // int UserID
 * "UserName": // string UserName
 * "TimeZone": "(GMT -10:00)", // Time Zone
 * "LoginName": // string login name
 * 
 *
 */
public class UserInfoModel {

	public int userID;
	public String userName;
	/**
	 * Kept in the display form shown above, e.g. "(GMT -10:00)", not as an offset number.
	 */
	public String timeZone;
	public String loginName;
	
}
