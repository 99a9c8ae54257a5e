/*
 * One parameter as a name and value pair, both held as strings.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 参数设置
 *
 */
public class ValueModel {
	public String paraName;
	public String paraValue;
}
