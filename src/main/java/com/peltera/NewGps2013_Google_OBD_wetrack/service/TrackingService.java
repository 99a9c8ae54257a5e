/*
 * Polls the latest position of one device for live track drawing and broadcasts each result under
 * TRACKING_ACTION. onCreate loads the refresh rate, time zone and device id from the application
 * object, then makes tick 1, which submits a fetch to a cached thread pool. The fetch messages a
 * main-thread handler that reads the shared GetLocationDAL result and broadcasts it. The handler's
 * first run starts a one-second timer that submits a new fetch every refreshTime ticks. Fetches
 * ask for Google data, the handler broadcasts the model without an address, and the
 * AsyncGetTrackingAdress task, when executed, adds the address.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GetAddressDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GetLocationDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.TrackingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 绘制实时的设备轨迹线
 * 
 * 
 */
public class TrackingService extends Service {
	private Timer timer;
	private GetLocationDAL getLoc; // 获取设备最新的位置信息
	private GetAddressDAL getAddress; // 获取位置的地址信息
	private Intent timerIntent;
	private Handler getLocHandler;

	private int refreshTime; // 刷新频率 进行自定义更改

	/**
	 * Read and set only in handleMessage, so the one-second timer is scheduled once, after the
	 * first fetch result.
	 */
	private boolean isOpen = false; // 判断计时线程是否开启
	private String timeZone; // 设备所在地的时区
	private int deviceId; // deviceId 用于跟踪指定的设备，初始化时，默认这辆车
	/**
	 * Copied from getLoc.returnState(); 0 means a model is read and broadcast, any other value is
	 * broadcast alone.
	 */
	private int state; // 状态值，用于控制，位置信息是否显示出来
	private TrackingModel trackingMod; // 获取位置的信息
	/**
	 * Set only by AsyncGetTrackingAdress; the handler's own broadcasts never write it.
	 */
	private String Address; // 地址的信息
	private String LanguageStr; // 用户手机的默认语言

	private AppData appData;
	/**
	 * A cached pool creates threads on demand and reuses idle ones, so a fetch that outlasts the
	 * refresh interval can overlap the next one.
	 */
	private ExecutorService executorService;//线程池
	
	/**
	 * Ticks since creation: the first comes from onCreate, the rest come from the timer thread
	 * once a second.
	 */
	private int tickCount = 0;

    @Override
    public void onCreate() {
	super.onCreate();
	Log.i("TimerService", "In");
	init();
	// This call makes tickCount 1, so the first fetch starts at once. The timer is started by the handler
	// after that result.
	sendGetLocBroadcast();
    }

    @Override
    public IBinder onBind(Intent arg0) {
	return null;
    }

    private void init() {
	timer = new Timer();
	timerIntent = new Intent();
	// Built without a Looper argument inside onCreate, so it binds to the service's main thread,
	// and handleMessage runs there.
	getLocHandler = new getLocHandler();
	executorService=Executors.newCachedThreadPool();	
	appData = (AppData) TrackingService.this.getApplicationContext();
	refreshTime = appData.getRefreshTime();
	timeZone = appData.getTimeZone();
	deviceId = appData.getDeviceID();
	getLoc = new GetLocationDAL();
	getAddress = new GetAddressDAL();
	// Only zh and en are widened to a region code; any other language, e.g. fr, is passed on
	// unchanged.
	LanguageStr = Locale.getDefault().getLanguage(); // 用手机的默认设置语言
	if (LanguageStr.equals("zh")) {
	    LanguageStr = "zh-CN";
	} else if (LanguageStr.equals("en")) {
	    LanguageStr = "en-US";
	}
    }
    private void sendGetLocBroadcast() {
    	
    	    // Example with refreshTime 3: tick 1 fetches at once, then ticks 3, 6 and 9 fetch,
    	    // about every three seconds. refreshTime is the modulus, so it must be nonzero.
    	    tickCount++;
   		 if(tickCount==1)  //首次进入就刷新
   		 {
   			 executorService.submit(new GetLocThread());//将线程放入池中进行执行
   		 }else if(tickCount%refreshTime == 0){   //每 refreshTime 次计时后再次获取
   			 executorService.submit(new GetLocThread());//将线程放入池中进行执行
   		 }   
    }

    /*
     * 停车状态下也需要定时刷新数据， 实时监控的计时器用线程池进行监听
     */
    class GetLocThread implements Runnable {

    	@Override
    	public void run() {
    	    try {
    		Log.i("TimerService", "In");
    		// 获取设备实时数据
    		getLoc.getDeviceLocData(TrackingService.this, deviceId, timeZone, "Google");
    	    } catch (Exception e) {
    		e.printStackTrace();
    	    } finally {
    		// The message carries no data. The handler reads the shared getLoc, so overlapping
    		// fetches leave it with whichever finished last. It is sent after a failed fetch too,
    		// so the timer starts.
    		getLocHandler.sendEmptyMessage(0);
    	    }

    	}
    }

    /**
     * Handles the empty message sent after each fetch, successful or failed, on the main thread.
     */
    class getLocHandler extends Handler {
	@Override
	public void handleMessage(Message msg) {
	    Log.i("getLocHandler", "In");
	    try {
		state = getLoc.returnState();
		if (state == 0) {
		    trackingMod = getLoc.returnTrackingModel();
		    Log.i("trackingMod", "deviceUtcDate:"
		    		+ trackingMod.deviceUtcDate + "     latitude:"
			    + trackingMod.latitude + "     longitude:"
			    + trackingMod.longitude + "     speed:"
			    + trackingMod.speed + "     course:"
			    + trackingMod.course + "     isStop:"
			    + trackingMod.isStop + "     icon:"
			    + trackingMod.icon + "     distance:"
			    + trackingMod.distance);

		    // 发送实时数据
		    Bundle mbundle = new Bundle();
		    mbundle.putSerializable("TrackingMod", trackingMod);
		    // timerIntent is one reused object, so extras stay on it between broadcasts; an
		    // Address appears only if AsyncGetTrackingAdress has put one there earlier.
		    timerIntent.putExtras(mbundle);
		    timerIntent.putExtra("state", state);
		    timerIntent
			    .setAction(Constant.TRACKING_ACTION);
		    sendBroadcast(timerIntent);

		} else {
		    // The non-zero branch adds only state, but earlier extras such as TrackingMod remain
		    // on the shared intent.
		    timerIntent.putExtra("state", state);
		    timerIntent
			    .setAction(Constant.TRACKING_ACTION);
		    sendBroadcast(timerIntent);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }

	    // The timer start sits outside the try, so it runs even when reading or broadcasting
	    // threw.
	    if (!isOpen) {

		isOpen = true;
		try {
		    // First tick after 1000 ms, then one every 1000 ms, on the Timer's own background
		    // thread.
		    timer.schedule(new TimerTask() {

			@Override
			public void run() {
			    sendGetLocBroadcast();
			}

		    }, 1000, 1000);
		} catch (Exception e) {
		    e.printStackTrace();
		}

	    }
	}
    }

    /**
     * Looks up the street address for trackingMod off the main thread, then broadcasts the model
     * with that address. trackingMod must already hold a state-0 result when this is executed.
     */
    class AsyncGetTrackingAdress extends AsyncTask<Integer, Integer, String> {

	@Override
	protected String doInBackground(Integer... params) {
	    try {
		getAddress.getAddressData(TrackingService.this, trackingMod.latitude,
			trackingMod.longitude, LanguageStr);
		Log.i("LanguageStr", LanguageStr);
		Address = getAddress.returnAddress();

	    } catch (Exception e) {
		// A failed lookup is only printed; onPostExecute still runs and broadcasts whatever
		// Address held before.
		e.printStackTrace();
	    }
	    return null;
	}

	/**
	 * Runs on the main thread after doInBackground; the null result is not used.
	 */
	protected void onPostExecute(String result) {

	    // 发送实时数据
	    Bundle mbundle = new Bundle();
	    mbundle.putSerializable("TrackingMod", trackingMod);
	    mbundle.putString("Address", Address);
	    timerIntent.putExtras(mbundle);
	    // Puts the state current at broadcast time, which a fetch finishing during the lookup may
	    // have changed.
	    timerIntent.putExtra("state", state);
	    timerIntent
		    .setAction(Constant.TRACKING_ACTION);
	    sendBroadcast(timerIntent);

	    super.onPostExecute(result);

	}
    }

    /**
     * Only logs, then delegates to the normal Service.startService.
     */
    @Override
    public ComponentName startService(Intent service) {
	Log.i("Start", "TimeService->startService");
	return super.startService(service);
    }

    public void onDestroy() {
	super.onDestroy();

	// Cancelling the timer stops new ticks; a fetch already submitted still runs and posts its
	// message to the handler.
	if (timer != null) {
	    timer.cancel(); // 退出计时器
	    timer = null;
	}
	Log.i("onDestroy", "TimeService->onDestroy");
    }
}
