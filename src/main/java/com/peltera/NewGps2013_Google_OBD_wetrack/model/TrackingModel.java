package com.peltera.NewGps2013_Google_OBD_wetrack.model;

import java.io.Serializable;

/**
 * 跟踪数据
 * 
 *
 */
public class TrackingModel implements Serializable {
	// "Latitude": // double 纬度
	// "Longitude": // double 经度
	// "stopTImeMinutes": // Int32 停车时间
	// "SDistance": // double 距离
	// "Speed": // int 0 车速
	// "Course": // 方向盘
	// "serverTime": // 1970 年日期
	// "deviceTime": // 1970年格式
	// "IsStop": // 是否停车
	// "LocationType": // 0 有效百度地图数据, 1 有效 Google 地图数据, 2 有效 Google 世界数据
	public String latitude;
	public String longitude;
	/**
	 * course is an int, while speed and the coordinates are strings.
	 */
	public int course;
	public String speed;
	public String deviceUtcDate;				// 当前定位本地时间
	public int isStop;
	public String icon;
	public String distance;
	
	/**
	 * A second coordinate pair, kept beside latitude and longitude.
	 */
	public String olat;
	public String olon;
	
	/**
	 * Fixed so that a model put into an Intent by a service deserializes in the receiver. Change
	 * it only together with every reader.
	 */
	private static final long serialVersionUID = -3876365440484969243L;
}
