/*
 * Fetches a device's monthly average distance data from the server and parses it when asked.
 * getDistanceData stores its arguments, creates the ResolveData parser and keeps the raw reply of
 * the GetMonthAvgDistanceList web call in resultStr. returnState and returnDistanceModel then
 * parse that same string again on every call. getDistanceData must run first, because until then
 * resolveData is null.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DistanceModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DistanceDAL {
	private Context contextCon;
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private String resultStr;
	private DistanceModel distanceModel;
	private int state;
	private ResolveData resolveData;

	public void getDistanceData(Context context, int id, String Month,
			String TimeZone) {
		IDInt = id;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
		contextCon = context;
		resolveData = new ResolveData();
		// Waits for the web call to return and keeps only the unparsed reply; parsing happens
		// later in the return methods.
		resultStr = getDistance(contextCon, IDInt, MonthStr, TimeZoneStr);
	}

	private String getDistance(Context context, int id, String Month,
			String TimeZone) {
		WebService ws = new WebService(context, "GetMonthAvgDistanceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(list);
		// The reply is read from the GetMonthAvgDistanceListResult element and returned as is.
		String result = ws.Get("GetMonthAvgDistanceListResult");
		return result;
	}

	// 獲得狀態返回值
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public DistanceModel returnDistanceModel() {
		distanceModel = resolveData.returnDistanceModel(resultStr);
		return distanceModel;
	}
}
