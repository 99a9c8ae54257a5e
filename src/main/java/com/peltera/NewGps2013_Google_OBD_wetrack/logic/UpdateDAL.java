package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks the server for the current app version and returns it as an integer.
 */
public class UpdateDAL {
	
	private List<NameValuePair> params;
	private Context contextCon;
	private String result;
	private int versionNum;

	public void getVersionData(Context contextCon){
		this.contextCon = contextCon;
		this.result = Updata(this.contextCon);
	}

	private String Updata(Context context){
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "android"));
		params.add(new BasicNameValuePair("mapType", "Baidu"));
		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject("GetVersion", params);
		String result = httpURLConnectionObject.doPost();
		return result;
	}

	public int returnVersion(){
		try {
			// The decimal version is scaled by 100 and rounded, so "1.5" becomes 150 and "2.3" 230. On a bad
			// or missing reply, the previous value is returned, which is 0 on the first call.
			versionNum = (int) Math.round(Double.parseDouble(result) * 100);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionNum;
	}
}
