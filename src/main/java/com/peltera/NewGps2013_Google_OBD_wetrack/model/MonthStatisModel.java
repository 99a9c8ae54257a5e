/*
 * Holds this month's statistics as strings: fuel costs, fuel value, total distance, total time and
 * average speed.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 	本月统计
 *
 */
public class MonthStatisModel {
	public String monthFuelCostsStr;
	public String monthFuelLvStr;
	public String totalDistanceStr;
	public String totalTimeStr;
	public String avgSpeedStr;
}
