/*
 * Fetches the detail record for one device with a POST to GetDeviceDetail, passing a time zone
 * string with the device id. getDeviceDetailData must run first: it stores the arguments, creates
 * resolveData and keeps the raw reply in resultStr. returnState and returnDeviceDetailModel then
 * parse that stored reply again on each call.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceDetailModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceDetailDAL {
	private List<NameValuePair> params;
	private int DeviceIDInt;
	private String TimeZoneStr;
	private Context contextCon;
	private String resultStr;
	private DeviceDetailModel deviceDetailModel;
	private ResolveData resolveData;
	private int state;
	
	public DeviceDetailDAL()
	{
		
	}
	
	///用户获取某一设备的某些相关属性
	public void getDeviceDetailData(Context context,int deviceIdInt,String timeZoneStr)
    {
		DeviceIDInt = deviceIdInt;
		TimeZoneStr = timeZoneStr;
        contextCon = context;
        resolveData = new ResolveData();
        // The request runs synchronously, so this returns only after the POST completes.
        resultStr = getDeviceDetail(contextCon,DeviceIDInt,TimeZoneStr);
    }

    private String  getDeviceDetail(Context context,int deviceIdInt,String timeZoneStr){
		
		params = new ArrayList<NameValuePair>();
		// The device id is sent as decimal text, so 7 becomes "7".
		params.add(new BasicNameValuePair("DeviceID",""+deviceIdInt));
		params.add(new BasicNameValuePair("TimeZones",timeZoneStr));

		HttpURLConnectionObject httpURLConnectionObject  = new HttpURLConnectionObject("GetDeviceDetail",params);
		String result = httpURLConnectionObject.doPost();
		return result;
	}

    public int returnState()
    {
        // This needs getDeviceDetailData to have run, because resolveData is created there.
        state = resolveData.returnState(resultStr);
        return state;
    }

    //返回DeviceDetailModel
    public DeviceDetailModel returnDeviceDetailModel()
    {
        // The model is rebuilt from resultStr on every call, so two calls return separately parsed
        // objects.
        deviceDetailModel = resolveData.returnDeviceDetailModel(resultStr);
        return deviceDetailModel;
    }
}
