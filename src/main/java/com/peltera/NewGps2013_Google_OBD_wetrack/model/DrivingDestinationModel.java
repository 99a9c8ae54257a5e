/*
 * Holds one driving-record entry as five strings: formStr, toStr, begin date, end date and
 * distance.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 查看本车驾驶历程的目的地
 */
public class DrivingDestinationModel {
	public String formStr;
	public String toStr;
	public String beginDateStr;
	public String endDateStr;
	public String distanceStr;
}
