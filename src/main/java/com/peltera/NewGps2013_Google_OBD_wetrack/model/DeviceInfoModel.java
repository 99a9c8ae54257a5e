/*
 * Holds a device's numeric id, time zone text and display name.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 设备信息
 * 
 *
 */
public class DeviceInfoModel {
	public int deviceID;
	public String timeZone;
	public String deviceName;
}
