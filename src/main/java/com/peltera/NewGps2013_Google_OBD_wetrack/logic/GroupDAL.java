/*
 * Downloads the groups that belong to a user from the "GetGroupByUserID" endpoint and parses them
 * into UserGroupModel objects. getGroupData stores the raw reply and creates the parser.
 * returnState and returnGroupList each parse that reply again, so both depend on a prior fetch.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserGroupModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GroupDAL {

	private int UserIdInt;
	private Context contextCon;
	private ResolveData resolveData;
	private String resultStr;
	private ArrayList<UserGroupModel> groupList;
	private int state;
	private List<NameValuePair> params;

	public void getGroupData(Context context, int userId) {
		UserIdInt = userId;

		contextCon = context;
		resolveData = new ResolveData();

		resultStr = getGroup(contextCon, UserIdInt);
	}

	private String getGroup(Context context, int userId) {
		params = new ArrayList<NameValuePair>();
		// The user id is sent as decimal text, so 15 goes out as "15".
		params.add(new BasicNameValuePair("UserID", userId + ""));

		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject(
				"GetGroupByUserID", params);
		String result = httpURLConnectionObject.doPost();

		return result;
	}

	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	public ArrayList<UserGroupModel> returnGroupList() {
		groupList = resolveData.returnGroupList(resultStr);
		return groupList;
	}
}
