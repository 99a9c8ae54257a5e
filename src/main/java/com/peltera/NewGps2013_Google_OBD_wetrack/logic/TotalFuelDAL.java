/*
 * Fetches a device's fuel figures for one month from the GetMonthFuelLvList web service and parses
 * them into a TotalFuelModel. getTotalFuelData must run first: it creates the parser and keeps the
 * raw reply in resultStr. returnState and returnTotalFuelModel parse that reply again on every
 * call, so a new fetch changes what they return.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.TotalFuelModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class TotalFuelDAL {
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private Context contextCon;
	private int state;
	private String resultStr;
	private ResolveData resolveData;
	private TotalFuelModel totalFuelModel;
	public void getTotalFuelData(Context contextCon,int ID,String Month,String TimeZone){
		this.IDInt = ID;
		this.MonthStr = Month;
		this.TimeZoneStr = TimeZone;
		this.contextCon = contextCon;
		this.resolveData = new ResolveData();
		this.resultStr = getTotalFuel(this.contextCon, this.IDInt, this.MonthStr, this.TimeZoneStr);
	}
	/**
	 * The ID argument is sent under the name DeviceID and the time zone as TimeZones. The value
	 * read under GetMonthFuelLvListResult is returned unparsed.
	 */
	private String getTotalFuel(Context contextCon,int ID,String Month,String TimeZone){
		WebService ws = new WebService(contextCon, "GetMonthFuelLvList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", ID));
		list.add(new WebServiceProperty("Month", Month));
		list.add(new WebServiceProperty("TimeZones", TimeZone));
		ws.SetProperty(list);
		String result = ws.Get("GetMonthFuelLvListResult");
		return result;
	}
	
	public int returnState(){
		this.state = resolveData.returnState(resultStr);
		return this.state;
	}
	
	public TotalFuelModel returnTotalFuelModel(){
		this.totalFuelModel = resolveData.returnTotalModel(resultStr);
		return this.totalFuelModel;
	}
}
