/*
 * Holds one fault entry: code, detail and device UTC time as strings, plus a numeric id.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 查看所有故障信息
 * "DeviceUtcTime": 1467262995000
 *
 */
public class FaultModel {
	public String faultCodeStr;
	public String faultDetailStr;
	public String deviceUtcTimeStr;
	public int id;
}
