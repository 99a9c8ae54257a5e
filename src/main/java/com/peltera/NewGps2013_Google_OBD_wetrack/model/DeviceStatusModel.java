package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 设备状态数据--旧版
 * 
 *
 */
/*
 * {"RESULT":[{"card":"D:119",
 * "dis":"2361.96",
 * "flon":"116.351257324219",
 * "flat":"39.8439331054688",
 * "ttm":"1384875849.2485",
 * "ic":"1"}],
 * "CMPINFO":null,
 * "FC":0,
 * "ISSUCCESS":"1",
 * "HINT":"Success",
 * "FCTEXT":"Success"}
 */
public class DeviceStatusModel {
	/**
	 * 经纬度
	 */
	public String lat;//"flat":"39.8439331054688",
	/**
	 * The int fields here default to -1, so a value that was never filled differs from a real 0.
	 * isShowAcc alone starts at 0. The "ttm" time in the sample has no field.
	 */
	public String lng;// "flon":"116.351257324219",
	
	/**
	 * (即设备Id)
	 */
	public int id = -1;//  "card":"DR:119",
	/**
	 * 状态(0 不在线, 1 运动, 2 停车, 3 怠速)
	 */
	public int status = -1;
	
	/**
	 * 日期以 1970 Java格式的时间開始
	 */
	//"ttm":"1384875849.2485"
	
	/**
	 * IMEI号
	 */
	public String IMEI;//"ic":"1"
	
	/**
	 * 图标
	 */
	public String icon;
	
	/**
	 * 总公里数
	 */
	public String car;//"dis": "2361.96"
	
	/**
	 * 本车名称
	 */
	public String name;
	
	/**
	 * 用户所在的组ID（目前没有用）
	 */
	public int groupID = -1;
	
	/**
	 * 是否开启 ACC
	 */
	public int acc = -1;
	
	/**
	 * 是否是GT08设备是才显示 ACC
	 */
	public int isGT08 = -1;
	
	/**
	 * 是否显示 ACC
	 */
	public int isShowAcc = 0;
}
