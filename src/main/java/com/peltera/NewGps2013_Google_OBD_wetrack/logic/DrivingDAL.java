/*
 * Fetches one day of driving data for a device from the server and parses it when asked.
 * getDrivingData stores its arguments, creates the ResolveData parser and keeps the raw reply of
 * the GetDriving web call in resultStr. returnState and returnDrivingModel each parse that stored
 * string again on every call. Because resolveData is created only inside getDrivingData, that
 * method must run before either return method.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DrivingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class DrivingDAL {
	private Context contextCon;
	private int IDInt;
	private String DayStr;
	private String TimeZoneStr;
	private String MapTypeStr;
	private String resultStr;
	private DrivingModel drivingModel;
	private int state;
	private ResolveData resolveData;

	public void getDrivingData(Context context, int id, String Day,
			String TimeZone, String MapType) {
		IDInt = id;
		DayStr = Day;
		TimeZoneStr = TimeZone;
		MapTypeStr = MapType;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDriving(contextCon, IDInt, DayStr, TimeZoneStr,
				MapTypeStr);
	}

	private String getDriving(Context context, int id, String Day,
			String TimeZone, String MapType) {
		WebService ws = new WebService(context, "GetDriving");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", id));
		list.add(new WebServiceProperty("Day", Day));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		list.add(new WebServiceProperty("MapType", "Google"));
		ws.SetProperty(list);
		// The reply is read from the GetDrivingResult element and kept unparsed for the return
		// methods.
		String result = ws.Get("GetDrivingResult");
		return result;
	}

	// 獲得狀態返回值
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public DrivingModel returnDrivingModel() {
		drivingModel = resolveData.returnDrivingModel(resultStr);
		return drivingModel;
	}
}
