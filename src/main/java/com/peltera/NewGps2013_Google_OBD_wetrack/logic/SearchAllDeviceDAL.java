/*
 * Loads a device list from the GetDeviceList web service and parses it into one of two model
 * lists. getDeviceData must be called first: it creates the parser and stores the raw reply in
 * resultStr. returnState, returnDeviceList and returnDeviceSEList each parse that reply again on
 * every call. The same reply can be read as DeviceStatusModel or as DeviceStatusSEModel items, and
 * the caller chooses which.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusSEModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WebServiceProperty;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchAllDeviceDAL {
	private int IDInt;
	private int TypeIDInt;
	private Context contextCon;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private int state;
	private boolean isAllB;
	private String resultStr;
	private ResolveData resolveData;
	public void getDeviceData(Context context,int ID,int TypeID,boolean isAll){
		this.IDInt = ID;
		this.TypeIDInt = TypeID;
		this.contextCon = context;
		this.isAllB = isAll;
		this.resolveData = new ResolveData();
		this.resultStr = getDeviceList(this.contextCon, this.IDInt,this.TypeIDInt,this.isAllB);
	}
	/**
	 * Paging is fixed: every request asks for PageNo 1 with PageCount 100000, and passes TypeID
	 * and the isAll flag through unchanged.
	 */
	private String getDeviceList(Context context,int ID,int TypeID,boolean isAll){
		WebService ws = new WebService(context, "GetDeviceList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ID", ID));
		list.add(new WebServiceProperty("PageNo", 1));
		list.add(new WebServiceProperty("PageCount", 100000));
		list.add(new WebServiceProperty("TypeID", TypeID));
		list.add(new WebServiceProperty("IsAll", isAll));
		ws.SetProperty(list);
		String result = ws.Get("GetDeviceListResult");
		return result;
	}
	
	public int returnState(){
		this.state = resolveData.returnState(resultStr);
		return this.state;
	}
	
	public ArrayList<DeviceStatusModel> returnDeviceList(){
		this.deviceList = resolveData.returnDeviceList(resultStr);
		return this.deviceList;
	}
	
	/**
	 * Builds a new list from the saved reply each time and replaces deviceListSE with it.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(){
		this.deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return this.deviceListSE;
	}
}
