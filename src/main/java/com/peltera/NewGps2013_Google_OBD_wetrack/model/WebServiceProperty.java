/*
 * Pairs a parameter name with a value of any type; the constructor sets both public fields
 * directly.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * 方法的参数
 *
 */
public class WebServiceProperty {

	public WebServiceProperty(String propertyName, Object value) {
		property = propertyName; this.value = value;
	}
	
	public String property;
	public Object value;
	
}
