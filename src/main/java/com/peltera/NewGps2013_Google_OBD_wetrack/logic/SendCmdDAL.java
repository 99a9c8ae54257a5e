/*
 * Sends one named command with its values to a device through the SendCmd web service, then turns
 * the reply into a status string. SendCmd keeps the raw reply in resultStr, and returnStateStr
 * reads it, so it must follow a SendCmd call.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class SendCmdDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;
	private Resources res;
	private String result;
	
	public void SendCmd(Context context, int deviceID, 
						String cmdName, String cmdValues){
		this.contextCon = context;
		this.resolveData = new ResolveData();
		this.resultStr = sendCmd(this.contextCon, deviceID,cmdName,cmdValues);
	}
	
	private String sendCmd(Context context, int deviceID, 
							  String cmdName, String cmdValues){
		WebService ws = new WebService(context, "SendCmd");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("deviceID", deviceID));
		list.add(new WebServiceProperty("cmdName", cmdName));
		list.add(new WebServiceProperty("cmdValues", cmdValues));
		ws.SetProperty(list);
		// Logs the device id, command name and values at verbose level before the request is sent.
		Log.v("SendCmd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
				"deviceID="+deviceID+",cmdName="+cmdName+",cmdValues="+cmdValues);
		String result = ws.Get("SendCmdResult");
		return result;
	}
	
	/**
	 * Parses the reply as an int. "-1" or "0" give "0", "57" comes back as "57", and a non-numeric
	 * or null reply gives "Error".
	 */
	public String returnStateStr(Context context){
		res = context.getResources();
		try {
			if(Integer.parseInt(resultStr)<=0){
				this.result = "0";
			}else{
				this.result = resultStr;
			}
		} catch (Exception e) {
			this.result = "Error";
			e.printStackTrace();
		}
		return this.result;
	}
}
