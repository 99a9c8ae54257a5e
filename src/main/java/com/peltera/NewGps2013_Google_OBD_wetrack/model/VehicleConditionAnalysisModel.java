/*
 * Holds a vehicle-condition snapshot as strings: vpwr, fuel, loading, ect, fuel value, vss, rpm,
 * run time and distance, with the device UTC time and fault count.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 *  车辆状况分析
 *
 */
public class VehicleConditionAnalysisModel {
	public String vpwrStr;
	public String fuelStr;
	public String loadingStr;
	public String ectStr;
	public String fuelLvStr;
	public String vssStr;
	public String rpmStr;
	public String runTimeStr;
	public String distanceStr;
	public String deviceUtcTimeStr;
	public String faultCountStr;	// 故障总数
}
