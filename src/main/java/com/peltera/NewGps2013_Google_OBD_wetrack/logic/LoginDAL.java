/*
 * Logs a user in through the "Login" endpoint and parses the reply into a status code, a
 * UserInfoModel and a DeviceInfoModel. getLoginData creates the ResolveData parser and stores the
 * raw reply in result, which the three return methods parse again on each call. They must
 * therefore run after getLoginData, because resolveData is null until then. Unlike Login2DAL, it
 * sends only the name, password and login type, and it does not log the reply.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginDAL {
	private String accountStr;
	private String passwordStr;
	private int loginTypeInt;
	private Context contextCon;
	private String result;
	private ResolveData resolveData;
	private int state;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private List<NameValuePair> params;

	/**
	 * Keeps the arguments and the reply in fields and performs the POST in the calling thread, so
	 * a later call replaces the stored reply.
	 */
	public void getLoginData(Context context, String _account,
			String _password, int _loginType) {
		accountStr = _account;
		passwordStr = _password;
		loginTypeInt = _loginType;
		
		contextCon = context;
		resolveData = new ResolveData();

		result = Login(contextCon, accountStr, passwordStr, loginTypeInt);
	}

	private String Login(Context context, String _account, String _password,
			int _loginType) {
		params = new ArrayList<NameValuePair>();
		// The login type is sent as decimal text, so 2 goes out as "2"; the account and password
		// are sent as passed.
		params.add(new BasicNameValuePair("Name", _account));
		params.add(new BasicNameValuePair("Pass", _password));
		params.add(new BasicNameValuePair("LoginType", _loginType + ""));

		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject(
				"Login", params);
		String result = httpURLConnectionObject.doPost();
		return result;
	}

	/**
	 * The status is parsed fresh from the stored reply each time, so repeated calls give the same
	 * value until the next getLoginData.
	 */
	public int returnState() {
		state = resolveData.returnState(result);
		return state;
	}

	public UserInfoModel returnUserModel() {
		userInfo = resolveData.returnUserModel(result);
		return userInfo;
	}

	public DeviceInfoModel returnDeviceModel() {
		deviceInfo = resolveData.returnDeviceModel(result);
		return deviceInfo;
	}

}
