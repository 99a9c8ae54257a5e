/*
 * Sends a POST to the server and returns the reply body as text. doPost form-encodes the stored
 * name/value pairs and hands them to post, which WebService also calls directly with a SOAP body.
 * baseUrl builds the shared base address from AppData's host. Any failure comes back as null
 * rather than as an exception.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Form POST of one server method to the base address; doPost returns the body, or null when the
 * server can't be reached or answers non-200.
 */
public class HttpURLConnectionObject {
	private String method;
	private List<NameValuePair> params;

	public HttpURLConnectionObject(String method, List<NameValuePair> params) {
		this.method = method;
		this.params = params;
	}

	/**
	 * A host without a trailing slash gets one, so baseUrl() + method always has a separator
	 * between them.
	 */
	static String baseUrl() {
		// A missing application object or a blank host falls back to Constant.HOST.
		String host = AppData.mDemoApp == null ? "" : AppData.mDemoApp.getHost();
		if (host == null || host.trim().length() == 0) {
			host = Constant.HOST;
		}
		// Trimmed so spaces around a saved address don't end up in the URL.
		host = host.trim();
		return host.endsWith("/") ? host : host + "/";
	}

	static String post(String url, String contentType, String soapAction, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 10 s to connect and 20 s per read; a timeout throws and comes back as null through
			// the catch.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			// Only SOAP callers pass an action; doPost passes null, so no SOAPAction header is
			// sent.
			if (soapAction != null) {
				conn.setRequestProperty("SOAPAction", soapAction);
			}
			OutputStream out = conn.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// A non-200 reply returns null without reading the body; the finally block still
			// disconnects.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// Copies the stream in 4096-byte blocks until read returns -1.
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the reply declares.
			return buf.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every return and after the catch, so the connection is always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public String doPost() {
		StringBuilder sb = new StringBuilder();
		try {
			if (params != null) {
				for (NameValuePair p : params) {
					// '&' goes only between pairs, so one pair gives "name=value" with no
					// separators.
					if (sb.length() > 0) {
						sb.append('&');
					}
					sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
					// A null value is sent as "name=" with nothing after it.
					if (p.getValue() != null) {
						sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
					}
				}
			}
		} catch (Exception e) {
			// Encoding failure returns null, the same as a network failure, and no request is
			// sent.
			return null;
		}
		return post(baseUrl() + method, "application/x-www-form-urlencoded; charset=UTF-8", null, sb.toString());
	}
}
