/*
 * Looks up a street address for a latitude and longitude through an HTTP POST to the server's
 * GetAddressByLatlng operation. getAddressData runs the request and stores the cleaned reply in
 * resultStr, and returnAddress hands that string back, so returnAddress gives null until
 * getAddressData has run. The reply is normalised before it is stored: the empty marker
 * "anyType{}" becomes an empty string, and full-width characters become their ASCII forms.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GetAddressDAL {
	private Context contextCon;
	private String LatStr;
	private String LngStr;
	private String LanguageStr;
	private String resultStr;
	/**
	 * Rebuilt by every getAddress call and used only for the request it builds.
	 */
	private List<NameValuePair> params;

	public void getAddressData(Context context, String Lat, String Lng,
			String Language) {
		LatStr = Lat;
		LngStr = Lng;
		LanguageStr = Language;
		contextCon = context;
		Log.i("getAddress", "\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd\ufffd\ufffd" + Lat + "  " + Lng + "  " + Language);
		resultStr = getAddress(contextCon, LatStr, LngStr, LanguageStr);
	}

	private String getAddress(Context context, String Lat, String Lng,
			String Language) {

		params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("Lat", Lat));
		params.add(new BasicNameValuePair("Lng", Lng));
		params.add(new BasicNameValuePair("MapType", "Google"));
		params.add(new BasicNameValuePair("Language", Language));

		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject(
				"GetAddressByLatlng", params);
		String result = httpURLConnectionObject.doPost();

		Log.i("getAddress", "ws.Get=" + result);

		// "anyType{}" is the reply for an empty result, so it is turned into "" instead of being
		// shown as an address.
		if (!result.equals("anyType{}")) {
			// 全形字符轉為半形
			char[] c = result.toCharArray();
			for (int i = 0; i < c.length; i++) {
				if (c[i] == 12288) {
					c[i] = (char) 32;// 全形空格為12288，半形空格為32
					continue;
				}
				// Full-width forms 65281 to 65374 map onto ASCII 33 to 126 by subtracting 65248.
				// For example, full-width A (65313) becomes 65, which is 'A'; characters outside
				// the range are left unchanged.
				if (c[i] > 65280 && c[i] < 65375)
					c[i] = (char) (c[i] - 65248);
			}
			result = new String(c);
		} else {
			result = "";
		}

		Log.i("getAddress", "return result=" + result);
		return result;

	}

	public String returnAddress() {
		return resultStr;
	}
}
