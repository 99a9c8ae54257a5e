/*
 * Asks the "GetResponse" web-service call for the reply to one sent command, identified by cmdId,
 * and converts that reply into a CarLocationModel. GetResponse stores the raw text in result.
 * returnStateStr normalises it into resultStr, and returnCarLocationModel parses resultStr, so the
 * three must be called in that order.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.CarLocationModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetResponseDAL {
	private String result;
	private String resultStr;
	private Context contextCon;
	private ResolveData resolveData;
	private Resources res;

	public void GetResponse(Context context, String cmdId) {
		contextCon = context;
		resolveData = new ResolveData();

		result = getResponse(contextCon, cmdId);
	}

	private String getResponse(Context context, String cmdId) {
		WebService ws = new WebService(context, "GetResponse");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("cmdId", cmdId));
		ws.SetProperty(list);

		Log.v("GetResponse\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "cmdId=" + cmdId);
		String str = ws.Get("GetResponseResult");

		return str;
	}

	/**
	 * Only trims for the comparison: " anyType{} " becomes "", while any other reply, such as "
	 * 12,34 ", is kept with its spaces.
	 */
	public String returnStateStr(Context context) {
		// An empty web service reply comes back as "anyType{}".
		if (result.trim().equals("anyType{}")) {
			resultStr = "";
		} else {
			resultStr = result;
		}

		Log.i("GetResponse\ufffd\ufffd\ufffd\u0635\u0132\ufffd\ufffd\ufffd", "result=" + resultStr);
		return resultStr;
	}

	/**
	 * Parses resultStr, which stays null until returnStateStr has run.
	 */
	public CarLocationModel returnCarLocationModel() {
		CarLocationModel carLocationModel = resolveData
				.returnCarLocationModel(resultStr);
		return carLocationModel;
	}

}
