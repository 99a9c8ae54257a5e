/*
 * Fetches a device's latest vehicle status from the "GetLastCarStatus" web service and keeps the
 * raw reply string. getVehicleConditionAnalysisData must run first, because it stores that reply
 * and creates the ResolveData instance. Both accessors depend on it, and each one parses the
 * stored reply again on every call.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.VehicleConditionAnalysisModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class VehicleConditionAnalysisDAL {
	private int DeviceIDInt;
	private String TimeZoneStr, resultStr;
	private int state;
	private Context contextCon;
	private ResolveData resolveData;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
		
	public void getVehicleConditionAnalysisData(Context context, int deviceIdInt, String timeZoneStr) {
		this.DeviceIDInt = deviceIdInt;
		this.TimeZoneStr = timeZoneStr;
		this.contextCon = context;
		
		resolveData = new ResolveData();
		
		// The reply is kept in resultStr and is not parsed here; the accessors below parse it.
		resultStr = getVehicleConditionAnalysis(contextCon, this.DeviceIDInt, TimeZoneStr);
	}
	
	private String getVehicleConditionAnalysis(Context context, int deviceIdInt, String timeZoneStr) {
		WebService ws = new WebService(context, "GetLastCarStatus");
		List<WebServiceProperty> lp = new LinkedList<WebServiceProperty>();
		// The request sends the parameters "DeviceID" and "TimeZones", and the answer is read
		// under the key "GetLastCarStatusResult".
		lp.add(new WebServiceProperty("DeviceID", deviceIdInt));
		lp.add(new WebServiceProperty("TimeZones", timeZoneStr));
		ws.SetProperty(lp);
		String result = ws.Get("GetLastCarStatusResult");
		return result;
	}
	
	/**
	 * Calling this before getVehicleConditionAnalysisData throws a NullPointerException, because
	 * resolveData is still null.
	 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		
		return state;
	}
	
	/**
	 * Builds a new model from the stored reply on every call, so two calls give two separately
	 * parsed objects.
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysisModel(){
		vehicleConditionAnalysisModel = resolveData.returnVehicleConditionAnalysis(resultStr);
		
		return vehicleConditionAnalysisModel;
	}
}
