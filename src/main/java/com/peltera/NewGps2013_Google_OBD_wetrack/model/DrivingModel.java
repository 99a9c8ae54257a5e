/*
 * Holds a driving record as a list of destination entries plus day fuel, driving distance and
 * average fuel text.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

import java.util.ArrayList;

/**
 * 查看本车驾驶历程
 *
 */
public class DrivingModel {
	public ArrayList<DrivingDestinationModel> drivingDestinationList;
	public String dayFuelLvStr;
	public String drivingDistanceStr;
	public String avgFuelStr;
}
