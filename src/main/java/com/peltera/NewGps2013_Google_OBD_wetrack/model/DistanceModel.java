/*
 * Holds a month's total distance, daily average distance and one zero-filled distance string per
 * day.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

import java.util.ArrayList;

/**
 * 每天的里程
 *
 */
public class DistanceModel {
	public String monthTotalDistanceStr;
	public String dayAvgDistanceStr;
	public ArrayList<String> distanceDataList;		// 每天的里程的值，根据天数返回值，不足补0
}
