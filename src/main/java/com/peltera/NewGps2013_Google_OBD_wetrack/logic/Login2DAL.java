/*
 * Logs a user in through the "Login2" endpoint and parses the reply into a status code, a
 * UserInfoModel and a DeviceInfoModel. It follows the same steps as LoginDAL, but it also sends a
 * fixed ParamList value and writes the raw reply to the Android log. getLogin2Data must run first,
 * since it creates the parser and stores the reply. returnState, returnUserModel and
 * returnDeviceModel each parse that reply again on every call.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.HttpURLConnectionObject;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Login2DAL {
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
	 * Keeps the arguments and the reply in fields, so one instance holds the result of its most
	 * recent login only.
	 */
	public void getLogin2Data(Context context, String _account,
			String _password, int _loginType) {
		accountStr = _account;
		passwordStr = _password;
		loginTypeInt = _loginType;

		contextCon = context;
		resolveData = new ResolveData();

		result = Login2(contextCon, accountStr, passwordStr, loginTypeInt);
	}

	private String Login2(Context context, String _account, String _password,
			int _loginType) {

		// The account and password go out as form values named Name and Pass, and the login type
		// as decimal text, so 1 is sent as "1".
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("Name", _account));
		params.add(new BasicNameValuePair("Pass", _password));
		params.add(new BasicNameValuePair("LoginType", _loginType + ""));
		// This value is the same on every call and cannot be changed by the caller.
		params.add(new BasicNameValuePair("ParamList", "1,15"));

		HttpURLConnectionObject httpURLConnectionObject = new HttpURLConnectionObject(
				"Login2", params);
		String result = httpURLConnectionObject.doPost();

		Log.i("Login2\ufffd\ufffd\ufffd\u0635\ufffd\ufffd\ufffd\ufffd\ufffd", "result=" + result);
		return result;
	}

	/**
	 * Before getLogin2Data has run, resolveData is null and this call throws a
	 * NullPointerException; the same holds for the two model getters.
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
