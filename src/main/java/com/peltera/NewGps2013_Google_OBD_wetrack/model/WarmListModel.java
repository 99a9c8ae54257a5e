package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * {"success":true,"message":[{"Duty":"00:00-00:00","AlarmSetting":"0,0,0","AlertByPhone":false,
 * "EffectiveMinute":1,"Name":"ACC","NotificationType":1,
 * "ID":7936,"Model":"ACC Call at the first time or hangup call at the last time"
 * ,"CreateDay":"2014-09-04 15:04:59","AlertExpression":"ACCTIME"}]}
 * 预警列表
 *
 */
public class WarmListModel {
	/**
	 * The rule ID from the "ID" key in the sample.
	 */
	public int id;
	public String name;
	public String model;
	public String createDate;
	/**
	 * The codes are written with leading zeros but stored as an int, so 0001 arrives as 1 and 4001
	 * as 4001.
	 */
	public int notificationType;// 0001电子围栏；0002停车超时；0003熄火停车超时；0004行驶超速；0005长时间疲劳驾驶；
								// 4001设备低电；4002VPWR低压；4003VPWR高压；
								// 5555事故超速；9999维护里程；9998维护天数；9000定时汇报；3001非法开门；
	public String geoName;// 围栏区域名称,0001预警才会有
	public String deviceDate;// 更新时间“2499781055”,
}
