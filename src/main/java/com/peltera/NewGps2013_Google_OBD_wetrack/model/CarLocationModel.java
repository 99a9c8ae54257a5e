package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 获取车的位置信息
 * 
 *
 */
public class CarLocationModel {
	// "Latitude": // double 纬度
	// "Longitude": // double 经度
	// "Address": // string 地址
	public String lat;
	/**
	 * The coordinates are kept as strings, not as the doubles noted above.
	 */
	public String lng;
	public String html;
	public int res;
}
