/*
 * Fetches one page of a device's fault records from the server and parses it when asked.
 * getFaultListData stores its arguments, creates the ResolveData parser and keeps the raw reply of
 * the GetFaultList web call in resultStr. returnState and returnFaultList then parse that stored
 * reply again on every call, so they are valid only after getFaultListData has run. Paging is
 * passed through as the PageIndex and PageSize properties, built from pageNo and pageCount.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.FaultModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {
	private Context contextCon;
	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private String timeZoneStr;
	private ArrayList<FaultModel> faultList;
	private String resultStr;
	private int state;
	private ResolveData resolveData;

	public void getFaultListData(Context context, int ID, int pageNo,
			int pageCount, String timeZone) {
		IDInt = ID;
		pageNoInt = pageNo;
		pageCountInt = pageCount;
		timeZoneStr = timeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getFaultList(contextCon, IDInt, pageNoInt, pageCountInt,
				timeZoneStr);
	}

	private String getFaultList(Context context, int ID, int pageNo,
			int pageCount, String timeZone) {
		WebService ws = new WebService(context, "GetFaultList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", ID));
		list.add(new WebServiceProperty("PageIndex", pageNo));
		list.add(new WebServiceProperty("PageSize", pageCount));
		list.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(list);
		// The reply is read from the GetFaultListResult element and returned unparsed.
		String result = ws.Get("GetFaultListResult");
		return result;
	}

	// 獲得狀態返回值
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public ArrayList<FaultModel> returnFaultList() {
		// Produces a new list on each call, built from the same stored reply.
		faultList = resolveData.returnFaultList(resultStr);
		return faultList;
	}

}
