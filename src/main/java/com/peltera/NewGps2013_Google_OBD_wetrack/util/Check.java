/*
 * Two static helpers. One decides whether a usable connection exists and, when none is active,
 * prompts the user to open the wireless settings. The other checks that a string is made only of
 * digits.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.peltera.wetrax.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Check {

	/**
	 * 检测网路连接是否可用
	 */
	public static boolean isConnecting(final Context context) {
		// Stays false for any network type other than Wi-Fi or mobile, and for a roaming mobile
		// link.
		boolean cmpFlag = false;
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 判断网络连接是否可用
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		if (info != null) {
			int netType = info.getType();
			if (netType == ConnectivityManager.TYPE_WIFI) {

				cmpFlag = info.isConnected();
			} else if (netType == ConnectivityManager.TYPE_MOBILE) {

				// A roaming mobile connection counts as unavailable
				if (!mTelephony.isNetworkRoaming()) {
					cmpFlag = info.isConnected();
				}
			}
		} else {
			// With no active network the method shows a dialog but returns false at once, without
			// waiting for the user's choice. The context must be one that can host a dialog, such
			// as an Activity.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
					.setIcon(R.drawable.notice)
					.setTitle(R.string.warming_network_Connection_Err)
					.setMessage(R.string.warming_please_Open_Network);
			dialogBuilder.setPositiveButton(R.string.warming_setting_Network,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							context.startActivity(new Intent(
									Settings.ACTION_WIRELESS_SETTINGS));
						}
					}).setNeutralButton(R.string.app_cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					}).create();
			dialogBuilder.show();
		}
		return cmpFlag;
	}

	public static boolean isNumeric(String str) {
		boolean flag = false;
		// The empty string is rejected here because the "*" pattern would match it. Only ASCII
		// digits pass, so "-1" and "1.5" are false, and a null str throws NullPointerException.
		if (str.length() > 0) {
			Pattern pattern = Pattern.compile("^[0-9]*$");
			Matcher isNum = pattern.matcher(str);
			flag = isNum.matches();
		}
		return flag;
	}
}
