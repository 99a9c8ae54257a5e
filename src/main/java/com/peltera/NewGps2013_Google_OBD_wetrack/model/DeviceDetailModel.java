package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 用户设备信息详情
 * 
 *
 */
public class DeviceDetailModel {
	
	// "DRID": // int 设备Id
	public int id;
	
	// "DeviceName": // string 设备名称
	public String name;
	
	// "SerialNo": // string 设备SN
	public String sn;
	
	// "CreateTime": // JSON ms from 1970 date  时间格式
	public String createTime;
	
	// "UserName": // string UserName
	public String userName;
	
	// "Phone1": // string 手机号
	public String phone;
	
	// "Phone2": // string 固定电话
	public String cellPhone;
	
	// "CarNumber": // string 车牌号
	public String carNum;
	
	// "ExpireTime": // JSON ms from 1970 date 到期时间
	public String hireExpireTime;
	
	/**
	 * speedLimit is an int and reads 0 when the key is absent.
	 */
	public int speedLimit;
	public String type;

}
