/*
 * Fetches one device's monthly statistics from the web service and parses the reply on demand.
 * getMonthStatisData must run first: it stores the inputs, creates the ResolveData parser and
 * keeps the raw reply in resultStr, which returnState and returnMonthStatisModel then read. Each
 * return method parses the saved reply again on every call, so a new fetch changes what later
 * calls return.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.MonthStatisModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class MonthStatisDAL {
	private int DeviceIDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private Context contextCon;
	private int state;
	private String resultStr;
	private ResolveData resolveData;
	private MonthStatisModel monthStatisModel;
	public void getMonthStatisData(Context context, int DeviceID,String Month,String TimeZone){
		this.DeviceIDInt = DeviceID;
		this.TimeZoneStr = TimeZone;
		this.MonthStr = Month;
		this.contextCon = context;
		this.resolveData = new ResolveData();
		this.resultStr = getMonthStatis(this.contextCon, this.DeviceIDInt,this.MonthStr,this.TimeZoneStr);
	}
	/**
	 * Builds the GetMonthStatis request with three named parameters, where the time zone goes out
	 * under the name TimeZones, and returns the value read under GetMonthStatisResult without
	 * parsing it.
	 */
	private String getMonthStatis(Context context,int DeviceID,String Month,String TimeZone){
		WebService ws = new WebService(context, "GetMonthStatis");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", DeviceID));
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(list);
		String result = ws.Get("GetMonthStatisResult");
		return result;
	}
	
	public int returnState(){
		this.state = resolveData.returnState(resultStr);
		return this.state;
	}
	
	public MonthStatisModel returnMonthStatisModel(){
		this.monthStatisModel = resolveData.returnMonthStatisModel(resultStr);
		return this.monthStatisModel;
	}
}
