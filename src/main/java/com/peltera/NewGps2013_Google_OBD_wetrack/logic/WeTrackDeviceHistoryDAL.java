/*
 * Downloads a device's GPS history from an HTTP endpoint with a GET request and keeps the reply
 * body for later parsing. getDeviceData builds the query URL from URL-encoded arguments, blocks on
 * the request, and sets state to 0 or -1. It also creates the ResolveData instance that
 * returnWeTrackDeviceHistoryModelList needs, so that method must be called after it. Each call to
 * returnWeTrackDeviceHistoryModelList parses the stored text again.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.logic;

import android.content.Context;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.WeTrackDeviceHistoryModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.ResolveData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WeTrackDeviceHistoryDAL {
	private Context contextCon;
	private ResolveData resolveData;
	private String result, resultStr;
	private String deviceID, start, end, timeZone, showLBS;
	/**
	 * Starts at -1, so returnState reports failure until a request gets a 200 reply.
	 */
	private int state = -1;
	private ArrayList<WeTrackDeviceHistoryModel> weTrackDeviceHistoryList;


	// 获取GPS历史记录
	public void getDeviceData(Context context, int DeviceID, String Start, String End, String TimeZone, int ShowLBS) {

		try {
			// URL-encoding as UTF-8 escapes characters such as spaces or ':' in the time strings.
			// A null Start, End or TimeZone throws a NullPointerException, which this catch does
			// not handle, so it escapes the method.
			deviceID = URLEncoder.encode(String.valueOf(DeviceID), "utf-8");
			start = URLEncoder.encode(Start, "utf-8");
			end = URLEncoder.encode(End, "utf-8");
			timeZone = URLEncoder.encode(TimeZone, "utf-8");
			showLBS = URLEncoder.encode(String.valueOf(ShowLBS), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		contextCon = context;

		resolveData = new ResolveData();
		try {
			// The fixed query parts callback (empty), readReport=0 and Number=200 are sent with
			// every request.
			String path = Constant.HISTORY_URL + "History.aspx?callback=&DeviceID="
					+ deviceID
					+ "&Start="
					+ start
					+ "&End="
					+ end
					+ "&TimeZone="
					+ timeZone 
					+ "&ShowLBS="
					+ showLBS 
					+ "&readReport=0&Number=200";
			Log.v("path", "path=" + path);
			// 新建HttpGet对象
			HttpGet httpGet = new HttpGet(path);

			// 获取HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();
			// 获取HttpResponse实例
			HttpResponse httpResp = httpClient.execute(httpGet);
			// 判断是够请求成功
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 获取返回的数据
				state = 0;
				// state is set to 0 before the body is read and trimmed, and if either step
				// throws, the catch resets it to -1. A non-200 reply sets it to -1 too. The
				// trim drops one character from each end: a 7-character body "xabcdex" leaves
				// "abcde". A body under 2 characters throws.
				result = EntityUtils.toString(httpResp.getEntity(), "UTF-8");
				// 去掉首尾各一个字符
				resultStr = result.substring(1, result.length() - 1);

				Log.i("HttpClient", "HttpGet\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0279\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u00a3\ufffd");
				Log.i("HttpClient", resultStr);
			} else {
				state = -1;
				Log.i("HttpClient", "HttpGet\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
			}
		} catch (Exception e) {
			// resultStr is not cleared here, so after a failure it still holds the last successful
			// body, or null if none succeeded.
			state = -1;
			e.printStackTrace();
		}
	}

	public int returnState() {
		return state;
	}

	/**
	 * Parses resultStr on every call. Before any getDeviceData call, resolveData is null and this
	 * throws a NullPointerException.
	 */
	public ArrayList<WeTrackDeviceHistoryModel> returnWeTrackDeviceHistoryModelList() {
		weTrackDeviceHistoryList = resolveData.returnWeTrackDeviceHistoryModelList(resultStr);
		
		return weTrackDeviceHistoryList;
	}
}
