package com.peltera.NewGps2013_Google_OBD_wetrack.model;

import java.util.ArrayList;

/**
 * 指令设置集合类
 *
 */
public class OrderSetModel {
	public String title;					// 标题（即：停车断车，重置定时，重置设备）
	public String cmdName;					// 指令名称
	/**
	 * Only 1 (on) and 0 (off) are used.
	 */
	public int number;					// 1开 0关
	public int time;					// 定时
	public ArrayList<ValueModel> valueList;	// 中英文的值
}
