/*
 * Fetches the current tracking data for one device from the "GetTracking" endpoint, then turns the
 * reply into a status code and a TrackingModel. getDeviceLocData must run first. It creates the
 * ResolveData parser and stores the raw reply in resultStr, and returnState and
 * returnTrackingModel parse that same text again on each call. Calling either one earlier throws a
 * NullPointerException, because resolveData is still null.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.TrackingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetLocationDAL {

	private int DeviceId;
	private String TimeZone;
	private String MapType;
	private Context contextCon;
	private ResolveData resolveData;
	private String resultStr;
	private TrackingModel trackingMod;
	private int state;
	private List<NameValuePair> params;

	/**
	 * Keeps the arguments in fields and runs the POST in the calling thread, so it returns only
	 * after the reply text has been stored.
	 */
	public void getDeviceLocData(Context context, int _DeviceId,
			String _TimeZone, String _MapType) {
		DeviceId = _DeviceId;
		TimeZone = _TimeZone;
		MapType = _MapType;

		contextCon = context;
		resolveData = new ResolveData();

		resultStr = getDeviceLoc(contextCon, DeviceId, TimeZone, MapType);
	}

	private String getDeviceLoc(Context context, int _DeviceId,
			String _TimeZone, String _MapType) {
		params = new ArrayList<NameValuePair>();
		// The int id is sent as decimal text by concatenating it with "", so 42 goes out as "42".
		params.add(new BasicNameValuePair("DeviceID", _DeviceId + ""));
		params.add(new BasicNameValuePair("TimeZone", _TimeZone));
		// The map type is always sent as Google, whatever the caller passes.
		 params.add(new BasicNameValuePair("MapType", "Google"));

		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject(
				"GetTracking", params);

		String result = httpURLConnectionObject.doPost();

		Log.i("GetTracking", "Result=" + result);
		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public TrackingModel returnTrackingModel() {
		trackingMod = resolveData.returnTracking(resultStr);
		return trackingMod;
	}
}
