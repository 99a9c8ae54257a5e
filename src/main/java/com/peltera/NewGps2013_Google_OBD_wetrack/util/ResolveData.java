/*
 * Turns JSON response strings into the app's model objects, lists and single values. Each public
 * method parses one string with org.json, reads a fixed set of keys, fills a newly created model
 * or list and returns it. The methods do not call each other and can be used in any order, but all
 * of them write through shared instance fields: the scratch JSONObjects, arrayLength and one field
 * per result type. The value returned is whatever that field holds when parsing stops. A
 * JSONException is printed and swallowed rather than thrown, so in most methods a failure yields a
 * partly filled model, or the previous call's result (null or 0 before any call) when parsing
 * failed before a new one was made.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.util;

import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.model.AvgFuelModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.CarLocationModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceDetailModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceHistoryModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusSEModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DistanceModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DrivingDestinationModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DrivingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.FaultModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.GoogleGetAddressModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.MonthStatisModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.OrderSetModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.TotalFuelModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.TrackingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserGroupModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.ValueModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.VehicleConditionAnalysisModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WarmListModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WeTrackDeviceHistoryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no constructor arguments and every method overwrites the shared fields below, so one
 * instance can parse many responses in sequence, but the result of a failed call depends on which
 * call ran before it.
 */
public class ResolveData {
    /**
     * Top-level object of the response being parsed; every method replaces it first, so it never
     * carries data from one call into the next.
     */
    private JSONObject jsonObject;
    /**
     * Current nested object: an array element inside the loops, or the re-parsed userInfo,
     * deviceInfo or carStatus object.
     */
    private JSONObject jsonObjectTemp;
    /**
     * Element of the inner parameter array, kept apart from jsonObjectTemp so the enclosing
     * command object is not overwritten while its parameters are read.
     */
    private JSONObject jsonObjectSecond;
    /**
     * Raw JSON text of the nested object, kept so it can be logged before it is parsed a second
     * time.
     */
    private String userInfoStr;
    private String deviceInfoStr;
    /**
     * Defaults to 0, so returnState yields 0 if the very first string it gets cannot be parsed.
     */
    private int state;
    /**
     * Read as an int here, while the history parser keeps each point's locationID as a string.
     */
    private int LastLocID;
    private String lastDeviceUtcDate;
    /**
     * Each result field is set to a new instance by its method before filling, so a model returned
     * earlier is not changed by later calls; a failure before that point returns the older
     * instance again.
     */
    private UserInfoModel userInfo;
    private DeviceInfoModel deviceInfo;
    private DeviceDetailModel deviceDetail;
    private DeviceStatusModel deviceStatus;
    private DeviceStatusSEModel deviceStatusSE;
    private UserGroupModel userGroup;
    private WarmListModel warmListMod;
    private DeviceHistoryModel deviceHistory;
    private TrackingModel trackingMod;
    private WeTrackDeviceHistoryModel weTrackDeviceHistory;
    private FaultModel faultModel;
    private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
    private DrivingDestinationModel drivingDestinationModel;
    private MonthStatisModel monthStatisModel;
    private AvgFuelModel avgFuelModel;
    private TotalFuelModel totalFuelModel;
    private DistanceModel distanceModel;
    private GoogleGetAddressModel googleGetAddressModel;
    private CarLocationModel carLocationModel;
    // Array
    private int arrayLength;
    /**
     * Length of the per-command numberValue array; only the remote command parser uses it, so the
     * outer arrayLength stays intact during the inner loop.
     */
    private int arrayLength2;
    /**
     * Result lists follow the same rule as the result models: a new list is allocated only once
     * the method's array key has been found.
     */
    private ArrayList<DeviceStatusModel> deviceList;
    private ArrayList<DeviceStatusSEModel> deviceSEList;
    private ArrayList<UserGroupModel> groupList;
    private ArrayList<WarmListModel> warmList;
    private ArrayList<DeviceHistoryModel> deviceHistoryList;
    private ArrayList<WeTrackDeviceHistoryModel> weTrackDeviceHistoryList;
    private ArrayList<FaultModel> faultList;
    private ArrayList<DrivingDestinationModel> drivingDestinationList;
    // 車輛分析
    private DrivingModel drivingModel;
    // List<String>
    private ArrayList<String> fuelLvList;
    /**
     * Like fuelLvList, these keep only one string per array element rather than whole objects.
     */
    private ArrayList<String> totalLvList;
    private ArrayList<String> distanceList;
    /* 接收 */
    public int returnState(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            // Only the integer "state" key is read; a missing key or a non-numeric value throws,
            // and the previous state (0 if none) is returned.
            state = jsonObject.getInt("state");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return state;
    }
    /**
     * Reads eleven top-level keys in order; if one is missing, the JSONException stops the
     * sequence, so the returned model has the earlier fields set and the later ones left at their
     * defaults.
     */
    public DeviceDetailModel returnDeviceDetailModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            deviceDetail = new DeviceDetailModel();
            deviceDetail.id = jsonObject.getInt("id");
            deviceDetail.speedLimit = jsonObject.getInt("speedLimit");
            deviceDetail.name = jsonObject.getString("name");
            deviceDetail.sn = jsonObject.getString("sn");
            deviceDetail.type = jsonObject.getString("type");
            deviceDetail.phone = jsonObject.getString("phone");
            deviceDetail.carNum = jsonObject.getString("carNum");
            deviceDetail.userName = jsonObject.getString("userName");
            deviceDetail.cellPhone = jsonObject.getString("cellPhone");
            deviceDetail.hireExpireTime = jsonObject.getString("hireExpireTime");
            deviceDetail.createTime = jsonObject.getString("createTime");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceDetail;
    }
    /**
     * Reads only "lastLocationID"; on failure the previous value, or 0, is returned.
     */
    public int returnLastLocID(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            LastLocID = jsonObject.getInt("lastLocationID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return LastLocID;
    }
    /**
     * Reads only "lastDeviceUtcDate"; on failure the previous string, or null, is returned.
     */
    public String returnLastDeviceUtcDate(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            lastDeviceUtcDate = jsonObject.getString("lastDeviceUtcDate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return lastDeviceUtcDate;
    }
    public UserInfoModel returnUserModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            // userInfo
            userInfoStr = jsonObject.getString("userInfo");
            Log.i("userInfo", userInfoStr);
            jsonObjectTemp = new JSONObject(userInfoStr);
            userInfo = new UserInfoModel();
            // userID must be numeric; the three names after it are copied as strings.
            userInfo.userID = jsonObjectTemp.getInt("userID");
            userInfo.userName = jsonObjectTemp.getString("userName");
            userInfo.loginName = jsonObjectTemp.getString("loginName");
            userInfo.timeZone = jsonObjectTemp.getString("timeZone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }
    /**
     * Same two-step pattern as returnUserModel, applied to the nested "deviceInfo" object with
     * three keys.
     */
    public DeviceInfoModel returnDeviceModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            // deviceInfo
            deviceInfoStr = jsonObject.getString("deviceInfo");
            Log.i("deviceInfo", deviceInfoStr);
            jsonObjectTemp = new JSONObject(deviceInfoStr);
            deviceInfo = new DeviceInfoModel();
            deviceInfo.deviceID = jsonObjectTemp.getInt("deviceID");
            deviceInfo.deviceName = jsonObjectTemp.getString("deviceName");
            deviceInfo.timeZone = jsonObjectTemp.getString("timeZone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }
    /**
     * Logs the whole raw response first, then builds one model per element of "arr"; an empty
     * array gives an empty list, while a missing "arr" key returns the previous list or null.
     */
    public ArrayList<DeviceStatusModel> returnDeviceList(String dataStr) {
        Log.i("returnDeviceList", dataStr);
        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            deviceList = new ArrayList<DeviceStatusModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    // A failing element ends the loop, so the list keeps only the elements parsed
                    // before it.
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    deviceStatus = new DeviceStatusModel();
                    deviceStatus.id = jsonObjectTemp.getInt("id");
                    deviceStatus.name = jsonObjectTemp.getString("name");
                    deviceStatus.car = jsonObjectTemp.getString("car");
                    deviceStatus.status = jsonObjectTemp.getInt("status");
                    deviceStatus.icon = jsonObjectTemp.getString("icon");
                    deviceStatus.groupID = jsonObjectTemp.getInt("groupID");
                    // Coordinates stay strings, so any numeric conversion is left to the caller.
                    deviceStatus.lat = jsonObjectTemp.getString("latitude");
                    deviceStatus.lng = jsonObjectTemp.getString("longitude");
                    deviceStatus.acc = jsonObjectTemp.getInt("acc");
                    // The "sn" key is stored in the IMEI field.
                    deviceStatus.IMEI = jsonObjectTemp.getString("sn");
                    deviceList.add(deviceStatus);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceList;
    }
    /**
     * Reads the same "arr" layout as returnDeviceList but only five keys per element: id, status,
     * both coordinates and acc.
     */
    public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            deviceSEList = new ArrayList<DeviceStatusSEModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    deviceStatusSE = new DeviceStatusSEModel();
                    deviceStatusSE.id = jsonObjectTemp.getInt("id");
                    deviceStatusSE.status = jsonObjectTemp.getInt("status");
                    deviceStatusSE.lat = jsonObjectTemp.getString("latitude");
                    deviceStatusSE.lng = jsonObjectTemp.getString("longitude");
                    deviceStatusSE.acc = jsonObjectTemp.getInt("acc");
                    deviceSEList.add(deviceStatusSE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceSEList;
    }
    /**
     * Builds one group per element of "arr", holding just the integer id and the name.
     */
    public ArrayList<UserGroupModel> returnGroupList(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            groupList = new ArrayList<UserGroupModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    userGroup = new UserGroupModel();
                    userGroup.id = jsonObjectTemp.getInt("id");
                    userGroup.name = jsonObjectTemp.getString("name");
                    groupList.add(userGroup);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return groupList;
    }
    /**
     * Parses a single position from top-level keys; course and isStop must be integers, while
     * speed and distance are kept as strings.
     */
    public TrackingModel returnTracking(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            trackingMod = new TrackingModel();
            trackingMod.deviceUtcDate = jsonObject.getString("deviceUtcDate");
            trackingMod.latitude = jsonObject.getString("latitude");
            trackingMod.longitude = jsonObject.getString("longitude");
            trackingMod.speed = jsonObject.getString("speed");
            trackingMod.course = jsonObject.getInt("course");
            trackingMod.isStop = jsonObject.getInt("isStop");
            trackingMod.icon = jsonObject.getString("icon");
            trackingMod.distance = jsonObject.getString("distance");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trackingMod;
    }
    /**
     * Reads the "devices" array rather than "arr"; short key names are copied into fields of the
     * same names, and only id is parsed as an integer.
     */
    public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("devices");
            arrayLength = jsonArray.length();
            deviceHistoryList = new ArrayList<DeviceHistoryModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    deviceHistory = new DeviceHistoryModel();
                    deviceHistory.date = jsonObjectTemp.getString("date");
                    deviceHistory.lat = jsonObjectTemp.getString("lat");
                    deviceHistory.lng = jsonObjectTemp.getString("lng");
                    deviceHistory.s = jsonObjectTemp.getString("s");
                    deviceHistory.c = jsonObjectTemp.getString("c");
                    deviceHistory.stop = jsonObjectTemp.getString("stop");
                    deviceHistory.stm = jsonObjectTemp.getString("stm");
                    deviceHistory.i = jsonObjectTemp.getString("i");
                    deviceHistory.id = jsonObjectTemp.getInt("id");
                    deviceHistoryList.add(deviceHistory);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceHistoryList;
    }
    /**
     * Also reads "devices", but with sixteen keys per point; dataType, IsStop and stopTimeMinute
     * must be integers and the rest are strings.
     */
    public ArrayList<WeTrackDeviceHistoryModel> returnWeTrackDeviceHistoryModelList(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("devices");
            arrayLength = jsonArray.length();
            weTrackDeviceHistoryList = new ArrayList<WeTrackDeviceHistoryModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    weTrackDeviceHistory = new WeTrackDeviceHistoryModel();
                    weTrackDeviceHistory.deviceUtcDate = jsonObjectTemp.getString("deviceUtcDate");
                    weTrackDeviceHistory.latitude = jsonObjectTemp.getString("latitude");
                    weTrackDeviceHistory.longitude = jsonObjectTemp.getString("longitude");
                    weTrackDeviceHistory.baiduLat = jsonObjectTemp.getString("baiduLat");
                    weTrackDeviceHistory.baiduLng = jsonObjectTemp.getString("baiduLng");
                    weTrackDeviceHistory.oLat = jsonObjectTemp.getString("oLat");
                    weTrackDeviceHistory.oLng = jsonObjectTemp.getString("oLng");
                    weTrackDeviceHistory.icon = jsonObjectTemp.getString("icon");
                    weTrackDeviceHistory.speed = jsonObjectTemp.getString("speed");
                    weTrackDeviceHistory.course = jsonObjectTemp.getString("course");
                    weTrackDeviceHistory.dataType = jsonObjectTemp.getInt("dataType");
                    // Key lookups are case-sensitive, so this expects "IsStop" with a capital I,
                    // unlike the "isStop" key read by returnTracking.
                    weTrackDeviceHistory.IsStop = jsonObjectTemp.getInt("IsStop");
                    weTrackDeviceHistory.distance = jsonObjectTemp.getString("distance");
                    weTrackDeviceHistory.stopTimeMinute = jsonObjectTemp.getInt("stopTimeMinute");
                    weTrackDeviceHistory.serverUtcTime = jsonObjectTemp.getString("serverUtcTime");
                    weTrackDeviceHistory.locationID = jsonObjectTemp.getString("locationID");
                    weTrackDeviceHistoryList.add(weTrackDeviceHistory);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return weTrackDeviceHistoryList;
    }
    /**
     * Builds one entry per element of "arr"; id and notificationType must be integers, and the
     * other five keys are strings.
     */
    public ArrayList<WarmListModel> returnWarmList(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            warmList = new ArrayList<WarmListModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    warmListMod = new WarmListModel();
                    warmListMod.id = jsonObjectTemp.getInt("id");
                    warmListMod.name = jsonObjectTemp.getString("name");
                    warmListMod.model = jsonObjectTemp.getString("model");
                    warmListMod.notificationType = jsonObjectTemp.getInt("notificationType");
                    warmListMod.geoName = jsonObjectTemp.getString("geoName");
                    warmListMod.deviceDate = jsonObjectTemp.getString("deviceDate");
                    warmListMod.createDate = jsonObjectTemp.getString("createDate");
                    // Logs each entry's geoName as it is parsed, so a long list writes one log
                    // line per entry.
                    Log.i("returnWarmList_geoName", warmListMod.geoName);
                    warmList.add(warmListMod);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return warmList;
    }
    // 車輛條件分析
    public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();
            vehicleConditionAnalysisModel.faultCountStr = jsonObject.getString("FaultCount"); // 故障個数
            // Same re-parse pattern as returnUserModel, so carStatus may arrive as an object or as
            // a string holding JSON.
            jsonObjectTemp = new JSONObject(jsonObject.getString("carStatus")); // 車輛資訊
            vehicleConditionAnalysisModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime"); // 設備 UTC 時間
            vehicleConditionAnalysisModel.vssStr = jsonObjectTemp.getString("vss"); // 车速
            vehicleConditionAnalysisModel.rpmStr = jsonObjectTemp.getString("rpm"); // 发动机转速
            vehicleConditionAnalysisModel.ectStr = jsonObjectTemp.getString("ect"); // 冷却液温度
            vehicleConditionAnalysisModel.vpwrStr = jsonObjectTemp.getString("vpwr"); // 电瓶电压
            vehicleConditionAnalysisModel.loadingStr = jsonObjectTemp.getString("loading"); // 计算负荷
            vehicleConditionAnalysisModel.fuelLvStr = jsonObjectTemp.getString("fuelLv"); // 剩余油量
            vehicleConditionAnalysisModel.runTimeStr = jsonObjectTemp.getString("runTime"); // 行车时间
            vehicleConditionAnalysisModel.fuelStr = jsonObjectTemp.getString("fuel"); // 油耗
            vehicleConditionAnalysisModel.distanceStr = jsonObjectTemp.getString("distance"); // 行车里程
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return vehicleConditionAnalysisModel;
    }
    /**
     * Builds one fault per element of "arr"; only id is numeric, and the time, code and detail are
     * strings.
     */
    public ArrayList<FaultModel> returnFaultList(String dataStr) {

        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            faultList = new ArrayList<FaultModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    faultModel = new FaultModel();
                    faultModel.id = jsonObjectTemp.getInt("id");
                    faultModel.deviceUtcTimeStr = jsonObjectTemp.getString("deviceUtcTime");
                    faultModel.faultCodeStr = jsonObjectTemp.getString("faultCode");
                    faultModel.faultDetailStr = jsonObjectTemp.getString("faultDetail");
                    faultList.add(faultModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return faultList;
    }
    /**
     * Reads three summary strings first, then the "arr" list of trips; a missing "arr" throws
     * after the summary fields are set, so the model comes back with only those filled.
     */
    public DrivingModel returnDrivingModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            drivingModel = new DrivingModel();
            drivingModel.dayFuelLvStr = jsonObject.getString("dayFuelLv"); // 每天油耗
            drivingModel.drivingDistanceStr = jsonObject.getString("drivingDistance"); // 行车里程
            drivingModel.avgFuelStr = jsonObject.getString("avgFuel"); // 平均油耗
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            drivingDestinationList = new ArrayList<DrivingDestinationModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    drivingDestinationModel = new DrivingDestinationModel();
                    drivingDestinationModel.beginDateStr = jsonObjectTemp.getString("beginDate");
                    drivingDestinationModel.endDateStr = jsonObjectTemp.getString("endDate");
                    drivingDestinationModel.distanceStr = jsonObjectTemp.getString("distance");
                    // The key read here is "form", stored in formStr.
                    drivingDestinationModel.formStr = jsonObjectTemp.getString("form");
                    drivingDestinationModel.toStr = jsonObjectTemp.getString("to");
                    drivingDestinationList.add(drivingDestinationModel);
                }
                // Assigned only inside the non-empty branch, so an empty "arr" leaves
                // drivingDestinationList as DrivingModel itself sets it rather than as an empty
                // list.
                drivingModel.drivingDestinationList = drivingDestinationList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drivingModel;
    }
    public MonthStatisModel returnMonthStatisModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            monthStatisModel = new MonthStatisModel();
            monthStatisModel.avgSpeedStr = jsonObject.getString("avgSpeed"); // 平均车速
            monthStatisModel.totalDistanceStr = jsonObject.getString("totalDistance"); // 总里程
            monthStatisModel.totalTimeStr = jsonObject.getString("totalTime"); // 行车总时间
            monthStatisModel.monthFuelLvStr = jsonObject.getString("monthFuelLv"); // 月油耗
            monthStatisModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts"); // 月油费
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return monthStatisModel;
    }
    /**
     * Reads monthAvgFuel, then keeps only the fuelLv string of each element in "arr".
     */
    public AvgFuelModel returnAvgFuelModel(String dataStr) {

        try {
            jsonObject = new JSONObject(dataStr);
            avgFuelModel = new AvgFuelModel();
            avgFuelModel.monthAvgFuelStr = jsonObject.getString("monthAvgFuel");
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            fuelLvList = new ArrayList<String>();
            if (arrayLength != 0) {

                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    String fuelLvStr = jsonObjectTemp.getString("fuelLv");
                    fuelLvList.add(fuelLvStr);
                }
            }
            // Assigned outside the length check, so an empty "arr" gives an empty list here,
            // unlike returnDrivingModel.
            avgFuelModel.fuelLvDataList = fuelLvList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return avgFuelModel;
    }
    /**
     * Three summary strings plus one fuelLv string per element of "arr", gathered into
     * totalFuelLvDataList.
     */
    public TotalFuelModel returnTotalModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            totalFuelModel = new TotalFuelModel();
            totalFuelModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
            totalFuelModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
            totalFuelModel.monthFuelCostsStr = jsonObject.getString("monthFuelCosts");
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            totalLvList = new ArrayList<String>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    String fuelLvStr = jsonObjectTemp.getString("fuelLv");
                    totalLvList.add(fuelLvStr);
                }
            }
            totalFuelModel.totalFuelLvDataList = totalLvList;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return totalFuelModel;
    }
    /**
     * Two summary strings plus one distance string per element of "arr"; an empty array gives an
     * empty list.
     */
    public DistanceModel returnDistanceModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            distanceModel = new DistanceModel();
            distanceModel.monthTotalDistanceStr = jsonObject.getString("monthTotalDistance");
            distanceModel.dayAvgDistanceStr = jsonObject.getString("dayAvgDistance");
            JSONArray jsonArray = jsonObject.getJSONArray("arr");
            arrayLength = jsonArray.length();
            distanceList = new ArrayList<String>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    String distanceStr = jsonObjectTemp.getString("distance");
                    distanceList.add(distanceStr);
                }
            }
            distanceModel.distanceDataList = distanceList;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return distanceModel;
    }
    // 遠程指令
    private OrderSetModel orderSetModel;
    private ArrayList<OrderSetModel> orderSetModelList;
    private ArrayList<ValueModel> valueModelList;
    /**
     * Parses the "cmds" array into commands, each with its own "numberValue" parameter list; for
     * example, two commands where the first has two parameters and the second an empty array give
     * a list of two, with valueList sizes 2 and 0.
     */
    public ArrayList<OrderSetModel> returnOrderSetModelList(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            JSONArray jsonArray = jsonObject.getJSONArray("cmds");
            arrayLength = jsonArray.length();
            orderSetModelList = new ArrayList<OrderSetModel>();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    orderSetModel = new OrderSetModel();
                    orderSetModel.title = jsonObjectTemp.getString("title");
                    orderSetModel.cmdName = jsonObjectTemp.getString("cmdName");
                    orderSetModel.time = jsonObjectTemp.getInt("time");
                    orderSetModel.number = jsonObjectTemp.getInt("number");
                    // each command gets its own parameter list
                    valueModelList = new ArrayList<ValueModel>();
                    // A command without "numberValue" throws and ends the whole parse, so the
                    // returned list holds only the commands completed before it.
                    JSONArray jsonArray2 = jsonObjectTemp.getJSONArray("numberValue");
                    arrayLength2 = jsonArray2.length();
                    if (arrayLength2 != 0) {
                        for (int j = 0; j < arrayLength2; j++) {
                            jsonObjectSecond = jsonArray2.getJSONObject(j);
                            ValueModel valueModel = new ValueModel();
                            valueModel.paraName = jsonObjectSecond.getString("paraName");
                            valueModel.paraValue = jsonObjectSecond.getString("paraValue");
                            valueModelList.add(valueModel);
                        }
                    }
                    orderSetModel.valueList = valueModelList;
                    // A command is added only after all its parameters are read, so the list never
                    // holds a half-built command.
                    orderSetModelList.add(orderSetModel);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderSetModelList;
    }
    public GoogleGetAddressModel returnGoogleGetAddress(String dataStr) {
        // Created before the try, so every call returns a new model even when dataStr is not valid
        // JSON.
        googleGetAddressModel = new GoogleGetAddressModel();
        // 如果找不到地址
        try {
            jsonObject = new JSONObject(dataStr);
            // Expects the layout of a Google Geocoding API response: a "results" array whose
            // entries carry "formatted_address".
            JSONArray jsonArray = jsonObject.getJSONArray("results");
            arrayLength = jsonArray.length();
            if (arrayLength != 0) {
                for (int i = 0; i < arrayLength; i++) {
                    jsonObjectTemp = jsonArray.getJSONObject(i);
                    googleGetAddressModel.address = jsonObjectTemp.getString("formatted_address");
                    // The loop stops after the first element, so only results[0] is used; an empty
                    // array leaves address at the model's default.
                    break;
                }
            }
        } catch (JSONException e) {
            // Any parse failure, including a first result without formatted_address, sets the
            // address to an empty string.
            googleGetAddressModel.address = "";
            e.printStackTrace();
        }
        return googleGetAddressModel;
    }
    // 取得車輛位置與 html
    public CarLocationModel returnCarLocationModel(String dataStr) {
        try {
            jsonObject = new JSONObject(dataStr);
            carLocationModel = new CarLocationModel();
            // Each key has its own try, so a missing or mistyped key skips only that field; for
            // {"res":1,"html":"x"}, res and html are set while lat and lng keep their defaults.
            try {
                carLocationModel.res = jsonObject.getInt("res");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                carLocationModel.lat = jsonObject.getString("lat");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                carLocationModel.lng = jsonObject.getString("lng");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                carLocationModel.html = jsonObject.getString("html");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return carLocationModel;
    }
}
