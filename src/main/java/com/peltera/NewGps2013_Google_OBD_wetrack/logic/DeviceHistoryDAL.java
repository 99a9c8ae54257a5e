/*
 * Fetches one device's history records for a time range with a POST to GetDevicesHistory and
 * parses the reply in several ways. getDeviceData must run first: it stores the arguments, creates
 * resolveData and saves the raw reply in resultStr. returnState, returnDeviceHistoryList,
 * returnLastLocID and returnLastDeviceUtcDateStr each parse that stored reply again on every call.
 * Together they yield a status, the list of DeviceHistoryModel entries, and the LastLocID and
 * LastDeviceUtcDate values that ResolveData extracts.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceHistoryModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceHistoryDAL {
	private List<NameValuePair> params;
	private int DeviceIDInt;
	private String StartTimeStr;
	private String EndTimeStr;
	private String TimeZoneStr;
	private int ShowLBSInt;
	private String MapTypeStr;
	/**
	 * This holds the value last parsed by returnLastLocID; it is 0 until that method is called.
	 */
	private int LastLocID;
	/**
	 * This holds the string last parsed by returnLastDeviceUtcDateStr; it is null before that.
	 */
	private String LastDeviceUtcDate;
	private Context contextCon;
	private String resultStr;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private ResolveData resolveData;
	private int state;
	
	public DeviceHistoryDAL()
	{
		
	}
	
	///历史获取设备列表
	public void getDeviceData(Context context,int deviceIDInt,String startTimeStr,String endTimeStr,String timeZoneStr,int showLBSInt,String mapTypeStr)
    {
		DeviceIDInt = deviceIDInt;
		StartTimeStr = startTimeStr;
		EndTimeStr = endTimeStr;
		TimeZoneStr = timeZoneStr;
		ShowLBSInt = showLBSInt;
		MapTypeStr = mapTypeStr;
        contextCon = context;
        resolveData = new ResolveData();
        // The POST runs synchronously, so this returns only after the reply arrives.
        resultStr = getDeviceHistoryList(contextCon,DeviceIDInt,StartTimeStr,EndTimeStr,TimeZoneStr,ShowLBSInt,MapTypeStr);
    }

    private String  getDeviceHistoryList(Context context,int deviceIDInt,String startTimeStr,String endTimeStr,String timeZoneStr,int showLBSInt,String mapTypeStr){
		params = new ArrayList<NameValuePair>();
		// The device id is sent as decimal text, so 15 becomes "15".
		params.add(new BasicNameValuePair("DeviceID",""+deviceIDInt));
		params.add(new BasicNameValuePair("StartTime",startTimeStr));
		params.add(new BasicNameValuePair("EndTime",endTimeStr));
		params.add(new BasicNameValuePair("TimeZone",timeZoneStr));
		// The int flag is sent as text, so 1 becomes "1".
		params.add(new BasicNameValuePair("ShowLBS",String.valueOf(showLBSInt)));
		params.add(new BasicNameValuePair("MapType","Google"));
		// Each request asks for 200 records.
		params.add(new BasicNameValuePair("SelectCount",String.valueOf(200)));//一次获取查询数据的条数。
		HttpURLConnectionObject httpURLConnectionObject  = new HttpURLConnectionObject("GetDevicesHistory",params);
		String result = httpURLConnectionObject.doPost();
		return result;
	}
    
    public int returnState()
    {
        // resolveData is created in getDeviceData, so calling this before it throws
        // NullPointerException.
        state = resolveData.returnState(resultStr);
        return state;
    }
	
    
  //返回deviceHistoryList
    public ArrayList<DeviceHistoryModel> returnDeviceHistoryList()
    {
        // The list is parsed from the stored reply on each call, so repeated calls return
        // separately built lists.
        deviceHistoryList = resolveData.returnDeviceHistoryList(resultStr);
        return deviceHistoryList;
    }
    
  //返回LastLocID
    public int returnLastLocID()
    {
        // This value is read from the same stored reply as the history list, so it always
        // describes the most recent getDeviceData call.
        LastLocID = resolveData.returnLastLocID(resultStr);
        return LastLocID;
    }
    
  //返回LastDeviceUtcDate
    public String returnLastDeviceUtcDateStr()
    {
        // The string comes back exactly as ResolveData extracts it from the reply; no time zone
        // conversion happens here.
        LastDeviceUtcDate = resolveData.returnLastDeviceUtcDate(resultStr);
        return LastDeviceUtcDate;
    }
}
