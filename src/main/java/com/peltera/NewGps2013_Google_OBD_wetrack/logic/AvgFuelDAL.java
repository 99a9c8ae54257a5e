/*
 * Fetches monthly average-fuel data for one device through the GetMonthAvgFuelList web service and
 * hands the raw reply to ResolveData for parsing. getMonthAvgFuelData must run first: it stores
 * the arguments, creates resolveData and keeps the reply string in resultStr. After that,
 * returnState and returnAvgFuelModel each parse the stored string again on every call, so they can
 * be called in any order and as often as needed.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.AvgFuelModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class AvgFuelDAL {
	private int IDInt;
	private String MonthStr;
	private String TimeZoneStr;
	private Context contextCon;
	private String resultStr;
	private AvgFuelModel avgFuelModel;
	private ResolveData resolveData;
	private int state;
	
	public AvgFuelDAL(){
		
	}
	
	///获取最近一个月每天详细的数据，油耗，里程
	public void getMonthAvgFuelData(Context context,int id,String Month,String TimeZone)
    {
		IDInt = id;
		MonthStr = Month;
		TimeZoneStr = TimeZone;
        contextCon = context;
        resolveData = new ResolveData();
        // The request runs synchronously, so this method returns only after the service has
        // replied.
        resultStr = getMonthAvgFuel(contextCon,IDInt,MonthStr,TimeZoneStr);
    }
    //WEBSERVICE
    private String  getMonthAvgFuel(Context context,int id,String Month,String TimeZone){
		// This class goes through WebService with a method name instead of the HTTP POST helper
		// that the other classes here use.
		WebService ws = new WebService(context,"GetMonthAvgFuelList");
		List<WebServiceProperty> params = new LinkedList<WebServiceProperty>();
		params.add(new WebServiceProperty("DeviceID",id));
		params.add(new WebServiceProperty("Month",Month));
		params.add(new WebServiceProperty("TimeZones",TimeZone));
		ws.SetProperty(params);
		// The reply is read from the element named GetMonthAvgFuelListResult.
		String result = ws.Get("GetMonthAvgFuelListResult");
		return result;
	}
    
    public int returnState()
    {
        // resolveData is null until getMonthAvgFuelData has run, so calling this first throws
        // NullPointerException.
        state = resolveData.returnState(resultStr);
        return state;
    }

	//返回avgFuelModel
    public AvgFuelModel returnAvgFuelModel()
    {
        avgFuelModel = resolveData.returnAvgFuelModel(resultStr);
        return avgFuelModel;
    }
}
