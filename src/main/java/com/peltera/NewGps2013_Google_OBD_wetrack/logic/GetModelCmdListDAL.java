/*
 * Asks the "GetModelCmdList" web-service call for a device's command list in a given language and
 * parses the reply into OrderSetModel objects. GetModelCmdList stores the raw reply and creates
 * the parser. returnOrderSetModelList needs both, so it must be called afterwards, while
 * returnState only reads the stored text.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.OrderSetModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetModelCmdListDAL {
	private Context contextCon;
	private ResolveData resolveData;
	private String resultStr;
	private ArrayList<OrderSetModel> orderSetModelList;

	public void GetModelCmdList(Context context, int deviceID, String language) {
		contextCon = context;
		resolveData = new ResolveData();

		resultStr = getModelCmdList(contextCon,deviceID, language);
	}

	private String getModelCmdList(Context context, int deviceID,
			String language) {
		WebService ws = new WebService(context, "GetModelCmdList");

		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceID));
		list.add(new WebServiceProperty("language", language));
		ws.SetProperty(list);

		// The reply text is taken from the "GetModelCmdListResult" element of the service
		// response.
		String str = ws.Get("GetModelCmdListResult");
		return str;
	}

	/**
	 * Both branches give the same text: "Error" stays "Error" and anything else passes through, so
	 * the result is always the raw reply, or null before a fetch.
	 */
	public String returnState() {
		String state;
			if ("Error".equals(resultStr)) {
				state = "Error";
			} else {
				state = resultStr;
			}

		return state;
	}

	public ArrayList<OrderSetModel> returnOrderSetModelList() {
		orderSetModelList = resolveData.returnOrderSetModelList(resultStr);
		return orderSetModelList;
	}

}
