/*
 * Fetches one page of alarm records for an id from the "GetWarnList" endpoint and parses them into
 * WarmListModel objects. getWarmListData copies its arguments into fields, creates the parser and
 * keeps the raw reply in resultStr. returnState and returnWarmList each parse that same reply
 * again, so they give results only after a fetch has run.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.WarmListModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetWarmListDAL {

	private int IDInt;
	private int pageNoInt;
	private int pageCountInt;
	private int typeIDInt;
	private String timeZoneStr;
	private Context contextCon;
	private ResolveData resolveData;
	private String resultStr;
	private ArrayList<WarmListModel> warmList;
	private int state;
	private List<NameValuePair> params;

	/**
	 * All arguments are stored before the request is built, because getWarmList reads timeZoneStr
	 * from the field rather than from its own parameter.
	 */
	public void getWarmListData(Context context, int _ID, int _pageNo,
			int _pageCount, int _typeID, String timeZone) {
		IDInt = _ID;
		pageNoInt = _pageNo;
		pageCountInt = _pageCount;
		typeIDInt = _typeID;
		timeZoneStr = timeZone;

		contextCon = context;
		resolveData = new ResolveData();

		resultStr = getWarmList(contextCon, IDInt, pageNoInt, pageCountInt,
				typeIDInt, timeZoneStr);
	}

	private String getWarmList(Context context, int _ID, int _pageNo,
			int _pageCount, int _typeID, String timeZone) {
		params = new ArrayList<NameValuePair>();
		// Numbers go out as decimal text, so an id of 7 with pageNo 2 and pageCount 20 is sent as
		// "7", "2" and "20".
		params.add(new BasicNameValuePair("ID", _ID + ""));
		params.add(new BasicNameValuePair("PageNo", _pageNo + ""));
		params.add(new BasicNameValuePair("PageCount", _pageCount + ""));
		// "TimeZone" comes from the field and "TimeZones" from the parameter. Both hold the same
		// text, because getWarmListData assigns the field just before this call.
		params.add(new BasicNameValuePair("TimeZone", timeZoneStr));
		params.add(new BasicNameValuePair("TypeID", _typeID + ""));
		params.add(new BasicNameValuePair("TimeZones", timeZone));

		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject(
				"GetWarnList", params);
		String result = httpURLConnectionObject.doPost();

		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public ArrayList<WarmListModel> returnWarmList() {
		warmList = resolveData.returnWarmList(resultStr);
		return warmList;
	}

}
