/*
 * Holds a month's average fuel consumption text and one zero-filled fuel value string per day.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

import java.util.ArrayList;

/**
 * 平均油耗
 *
 */
public class AvgFuelModel {
	public String monthAvgFuelStr;	// 月平均油耗
	public ArrayList<String> fuelLvDataList;	// 每天的油耗的值，根据天数返回值，不足补0
}
