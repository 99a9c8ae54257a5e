package com.peltera.NewGps2013_Google_OBD_wetrack.model;

/**
 * A history point holding both the changed Baidu pair and the coordinates from before the change.
 * Only IsStop, dataType and stopTimeMinute are ints.
 */
public class WeTrackDeviceHistoryModel {

    public int IsStop;   // 是否停车
    public String baiduLat; // 更新后的百度纬度
    public String baiduLng; // 更新后的百度经度
    public String course;	// 方向盘
    public int dataType;
    public String deviceUtcDate;//  当前定位的当地时时间
    public String distance;//距离
    public String icon;
    public String latitude;//跟新前纬度
    public String locationID;
    public String longitude;//更新前经度
    public String oLat;// 更新前的 Google 纬度
    public String oLng;// 更新前的 Google 经度
    public String serverUtcTime;// 定位 UTC 时间
    public String speed;//速度
    public int stopTimeMinute;// 停车总时间（分钟）
}
