package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 设备状态数据
 * 
 *
 */
/*
 * {"IsSuccess":true,
 * "Data":[{"DRID":211,
 * "Lat":39.908583,
 * "Lng":116.367317,
 * "Status":3},
 * {"DRID":212,"Lat":39.908567,"Lng":116.367283,"Status":3}],
 * "AckTime":1389059221,
 * "StatusKey":"DR_STATUS_120401_03"}
 */
public class DeviceStatusSEModel {
	
	/**
	 * 经纬度
	 */
	public String lat;//"Lat"
	/**
	 * Unlike the older status model, these ints default to 0, so an unfilled status reads the same
	 * as 0 (offline).
	 */
	public String lng;//"Lng"
	
	/**
	 * (即设备Id)
	 */
	public int id;//"DRID"
	/**
	 * 状态(0 不在线, 1 运动, 2 停车, 3 怠速)
	 */
	public int status;
	
	/**
	 * 是否开启 ACC
	 */
	public int acc;
}
