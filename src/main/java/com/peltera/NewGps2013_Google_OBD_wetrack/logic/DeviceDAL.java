/*
 * Loads a device list with a POST to GetDeviceList and exposes the reply in two parsed forms.
 * getDeviceData must run first: it stores the arguments, creates resolveData and keeps the raw
 * reply in resultStr. returnState, returnDeviceList and returnDeviceSEList each parse that same
 * string on every call. They yield, in turn, a status code, a list of DeviceStatusModel or a list
 * of DeviceStatusSEModel.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusSEModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceDAL {
	private List<NameValuePair> params;
	private int IDInt;
	private int TypeIDInt;
	private boolean isAllB;
	private Context contextCon;
	private String resultStr;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private ResolveData resolveData;
	private int state;
	
	public DeviceDAL()
	{
	    
	}
	
	///用户获取设备列表
	public void getDeviceData(Context context,int id,int typeId,boolean isAll)
    {
		IDInt = id;
		TypeIDInt = typeId;
        contextCon = context;
        isAllB = isAll;
        resolveData = new ResolveData();
        // The request runs synchronously on the calling thread.
        resultStr = getDeviceList(contextCon,IDInt,TypeIDInt,isAllB);
    }

    private String  getDeviceList(Context context,int id,int typeId,boolean isAll){
		
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("ID",""+id));
		// Page 1 with a page size of 100000 requests the whole list in a single reply; nothing
		// here asks for later pages.
		params.add(new BasicNameValuePair("PageNo","1"));
		params.add(new BasicNameValuePair("PageCount","100000"));
		params.add(new BasicNameValuePair("TypeID",""+typeId));
		// String.valueOf sends the flag as the text "true" or "false".
		params.add(new BasicNameValuePair("IsAll",String.valueOf(isAll)));
		// The map type is fixed here; it is not a parameter of getDeviceData.
		params.add(new BasicNameValuePair("MapType","Google"));

		HttpURLConnectionObject httpURLConnectionObject  = new HttpURLConnectionObject("GetDeviceList",params);
		String result = httpURLConnectionObject.doPost();
		return result;
	}

    public int returnState()
    {
        // resolveData exists only after getDeviceData, so this must be called after it.
        state = resolveData.returnState(resultStr);
        return state;
    }
    
    //返回deviceList
    public ArrayList<DeviceStatusModel> returnDeviceList()
    {
        // Each call parses resultStr again; the field keeps only the most recently parsed list.
        deviceList = resolveData.returnDeviceList(resultStr);
        return deviceList;
    }
	
  //返回deviceListSE
    public ArrayList<DeviceStatusSEModel> returnDeviceSEList()
    {
        // The same stored reply is parsed into the SE model type instead.
        deviceListSE = resolveData.returnDeviceSEList(resultStr);
        return deviceListSE;
    }
}
