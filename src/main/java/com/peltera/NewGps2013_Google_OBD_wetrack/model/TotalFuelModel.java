/*
 * Holds a month's zero-filled daily fuel values, together with month total distance, month fuel
 * costs and daily average distance as strings.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

import java.util.ArrayList;

/**
 * 当月油耗和平均油耗
 * 
 *
 */
public class TotalFuelModel {
	public ArrayList<String> totalFuelLvDataList;		// 每天的油耗的值，根据天数返回值，不足补0
	public String monthTotalDistanceStr;
	public String monthFuelCostsStr;
	public String dayAvgDistanceStr;
}
