/*
 * Sends a latitude, longitude and radius for one device to the SendGeofence web service and maps
 * the reply code to a localised message. sendGeoFence stores the inputs in fields and keeps the
 * raw reply in result. returnStateStr reads that reply, so it must come after sendGeoFence.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.content.res.Resources;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;
import com.peltera.wetrax.R;

import java.util.LinkedList;
import java.util.List;

public class SendGeoFenceDAL {
	private int deviceIDInt;
	private String latStr;
	private String lngStr;
	private int radiusInt;
	private Context contextCon;
	private String resultStr;
	private Resources res;
	private String result;
	
	public void sendGeoFence(Context context,int deviceID,String lat,String lng,int radius){
		this.deviceIDInt = deviceID;
		this.latStr = lat;
		this.lngStr = lng;
		this.radiusInt = radius;
		this.contextCon = context;
		this.result = SendGeoFence(this.contextCon, this.deviceIDInt, this.latStr, this.lngStr, this.radiusInt);
	}
	
	private String SendGeoFence(Context context,int deviceID,String lat,String lng,int radius){
		WebService ws = new WebService(context, "SendGeofence");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The request takes its values from the fields set in sendGeoFence, which hold the same
		// values as this method's parameters.
		list.add(new WebServiceProperty("DeviceID", deviceIDInt));
		list.add(new WebServiceProperty("Lat", latStr));
		list.add(new WebServiceProperty("Lng", lngStr));
		list.add(new WebServiceProperty("Radius", radiusInt));
		ws.SetProperty(list);
		String result = ws.Get("SendGeofenceResult");
		return result;
	}
	
	public String returnStateStr(Context context){
		res = context.getResources();
		// Only the codes 1001, 1002, 2001 and 3001 map to string resources. For any other reply,
		// resultStr keeps its earlier value, which is null on the first call.
		if(result.equals("1001")){
			this.resultStr = res.getString(R.string.geoFence_status_1001);
		}else if(result.equals("1002")){
			this.resultStr = res.getString(R.string.geoFence_status_1002);
		}else if(result.equals("2001")){
			this.resultStr = res.getString(R.string.geoFence_status_2001);
		}else if(result.equals("3001")){
			this.resultStr = res.getString(R.string.geoFence_status_3001);
		}
		return resultStr;
	}
}
