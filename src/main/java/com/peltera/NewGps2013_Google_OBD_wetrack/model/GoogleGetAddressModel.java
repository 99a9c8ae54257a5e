package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * Google 获取的地址
 */
public class GoogleGetAddressModel {
	/**
	 * Starts as "" rather than null, so it can be shown or logged before a lookup fills it.
	 */
	public String address = "";		// string 地址
}
