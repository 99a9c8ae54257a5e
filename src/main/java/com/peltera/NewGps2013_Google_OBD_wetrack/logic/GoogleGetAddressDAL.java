/*
 * Reverse-geocodes a latitude/longitude pair into an address by sending a GET to the geocode JSON
 * API under Constant.GEOCODER_URL, then parses the body with ResolveData. GoogleGetAddress runs
 * the request in the calling thread and records the outcome in state. Only after an HTTP 200
 * answer does it keep the body in result for returnGoogleGetAddress to parse.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.GoogleGetAddressModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GoogleGetAddressDAL {
	private String Latitude;
	private String Longitude;
	private String Language;
	private ResolveData resolveData;
	private String result;
	/**
	 * -1 means no HTTP 200 reply has been seen; GoogleGetAddress sets 0 when the server answers
	 * 200.
	 */
	private int state = -1;
	private String resultStr;

	public void GoogleGetAddress(String _Latitude, String _Longitude,
			String _Language) {
		try {
			// Each value is URL-encoded as UTF-8 so that it fits in the query string. Because
			// String.valueOf takes the Object overload here, a null argument becomes the text
			// "null".
			Latitude = URLEncoder.encode(String.valueOf(_Latitude), "utf-8");
			Longitude = URLEncoder.encode(String.valueOf(_Longitude), "utf-8");
			Language = URLEncoder.encode(String.valueOf(_Language), "utf-8");

			Log.i("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		resolveData = new ResolveData();

		try {
			// For example, latitude "22.5", longitude "114.0" and language "en" give
			// ...maps/api/geocode/json?latlng=22.5,114.0&language=en&sensor=false.
			String path = Constant.GEOCODER_URL + "maps/api/geocode/json"
					+ "?latlng=" + Latitude + "," + Longitude + "&language="
					+ Language + "&sensor=false";

			Log.i("addresspath", "path=" + path);

			HttpGet httpGet = new HttpGet(path);

			HttpClient httpClient = new DefaultHttpClient();

			HttpResponse httpResp = httpClient.execute(httpGet);

			// Any status other than 200 leaves state at -1 and result null.
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// state is set before the body is read, so a failure while reading leaves state 0
				// with result still null.
				state = 0;
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				Log.i("HttpClient", "HttpGet\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00a3\ufffd");
				Log.i("HttpClient", result);
			} else {
				Log.i("HttpClient", "HttpGet\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int returnState() {
		return state;
	}

	/**
	 * Parses result, which is null unless the last request got a 200 answer.
	 */
	public GoogleGetAddressModel returnGoogleGetAddress() {
		GoogleGetAddressModel googleAddrModel = new GoogleGetAddressModel();
		googleAddrModel = resolveData.returnGoogleGetAddress(result);
		return googleAddrModel;
	}

}
