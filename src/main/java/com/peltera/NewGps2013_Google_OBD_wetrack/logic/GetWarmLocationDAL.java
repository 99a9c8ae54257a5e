/*
 * Fetches the position of one alarm record from the "GetWarnLatLng" endpoint, always asking for
 * the Google map type, and keeps the reply unparsed. getWarmLocationData stores the text, and
 * returnWarmLocationStr hands it back, or null if no fetch has run.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetWarmLocationDAL {

	private int exceptionIDInt;
	private Context contextCon;
	private String resultStr;
	private List<NameValuePair> params;

	public void getWarmLocationData(Context context, int _exceptionID) {
		exceptionIDInt = _exceptionID;

		contextCon = context;

		resultStr = getWarmLocationList(contextCon, exceptionIDInt);
	}

	private String getWarmLocationList(Context context, int _exceptionID) {
		String result = "";

		params = new ArrayList<NameValuePair>();
		// The exception id is sent as decimal text, so 305 goes out as "305".
		params.add(new BasicNameValuePair("ExceptionID", _exceptionID + ""));
		params.add(new BasicNameValuePair("MapType", "Google"));

		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject(
				"GetWarnLatLng", params);
		result = httpURLConnectionObject.doPost();

		Log.i("getWarmLocationList", result);
		return result;
	}

	/**
	 * No parsing happens here, so the caller must read the location format itself.
	 */
	public String returnWarmLocationStr() {
		return resultStr;
	}

}
