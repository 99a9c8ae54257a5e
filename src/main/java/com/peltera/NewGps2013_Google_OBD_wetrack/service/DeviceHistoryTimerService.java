/*
 * Paces history playback with a background timer that broadcasts an intent carrying only
 * DEVICEHISTORY_ACTION at a fixed rate. onCreate reads the speed grade from the application
 * object, then schedules the task with a one-second delay and a period of speedGrade × 250 ms.
 * onDestroy cancels the timer, which stops further broadcasts.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放历史数据时间监听
 */
public class DeviceHistoryTimerService extends Service {
	private Timer timer;
	private Intent timerIntent;
	private int speedGrade;// 播放速度 
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("TimerService", "In");
		init();
		/*
		 * schedule（new TimerTask（），delay，period）方法括号中参数为timerTask对象任务，
		 * 用于被线程执行的任务；参数delay为计时器线程执行延时；参数period为执行间隔时间
		 */
		try {
			// Example: speed grade 4 gives 4 × 250 = 1000 ms between broadcasts. A grade of zero
			// or below makes the period non-positive, so schedule throws IllegalArgumentException,
			// the catch prints it and nothing is broadcast.
			timer.schedule(new TimerTask(){

				@Override
				public void run() {
					
					sendGetHistoryBroadcast();
				}
					
				},1000, speedGrade*250);
		    } catch (Exception e) {
		    	e.printStackTrace();
		}
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private void init()
	{
		timer = new Timer();		
		timerIntent = new Intent(); 
		// The cast requires the app's Application object to be an AppData, or it throws
		// ClassCastException.
		AppData appData = (AppData)DeviceHistoryTimerService.this.getApplicationContext();  //适用于单个应用程序
	    speedGrade = appData.getSpeedGrade();
			
	}
	
	private void sendGetHistoryBroadcast()
	{
		// One Intent object is reused on every tick, and it carries only the action.
		timerIntent.setAction(Constant.DEVICEHISTORY_ACTION);
		sendBroadcast(timerIntent);  
	 }
	
	public ComponentName startService(Intent service) {
		Log.i("Start", "TimeService->startService");
		  return super.startService(service);
	}

	public void onDestroy() {  
		super.onDestroy();  
		  
		if (timer != null)
		{
			timer.cancel(); // 退出计时器
			timer = null;
		}
		 
		Log.i("onDestroy", "TimeService->onDestroy");  
		
	}
	
	
	

}
