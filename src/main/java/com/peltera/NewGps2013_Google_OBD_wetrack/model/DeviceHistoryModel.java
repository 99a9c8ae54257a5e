package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 设备历史数据
 * 
 *
 */
public class DeviceHistoryModel {
	
	// "DRID": //int
	public int id;
	// "Time": // 采样时间
	public String date;//历史点数据时间格式为(JSON ms from 1970 date)
	// "Lat": // double 
	public String lat;
	// "Lng": // double 
	public String lng;
	// "Spd": // int  
	public String s;// 速度
	
	/**
	 * All sample values are kept as strings, including speed and the stop time in long form.
	 */
	public String c;//（油箱油量百分比）
	public String i;
	public String stm;// 停车时间long
	public String stop;//停车时间String
}
