/*
 * Polls the latest position of one device and broadcasts it with its street address under
 * NOWLOCATION_ACTION. onCreate loads the refresh rate, time zone and device id from the
 * application object, then makes the first tick, which submits a fetch to a five-thread pool. Each
 * fetch ends by messaging a main-thread handler that reads the shared GetLocationDAL result, looks
 * up the address and broadcasts. The handler's first run starts a one-second timer, and each timer
 * tick counts up and submits another fetch every refreshTime ticks. Fetches ask for Baidu data,
 * and onDestroy stops the timer and shuts down the pool.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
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
 * 绘制实时的设备轨迹线监听获取数据
 */
public class NowLocationService extends Service {
	private Timer timer;
	private GetLocationDAL getLoc;   //获取设备最新的位置信息			
	private GetAddressDAL getAddress;    //获取位置的地址信息
	private Intent timerIntent;
	private Handler getLocHandler;
	private int refreshTime;    //刷新频率 进行自定义更改
	
	/**
	 * Read and set only in handleMessage, so the timer is scheduled once, after the first fetch
	 * result, however many results arrive.
	 */
	private boolean isOpen = false;  //判断计时线程是否开启
	private String timeZone;      //设备所在地的时区
	private int deviceId;  //deviceId 用于跟踪指定的设备，初始化时，默认这辆车
	/**
	 * Copied from getLoc.returnState(); 0 leads to the model read, address lookup and full
	 * broadcast, and any other value is broadcast alone.
	 */
	private int state;   //状态值，用于控制，位置信息是否显示出来
	private TrackingModel trackingMod;    //获取位置的信息
	private String Address;      //地址的信息
	private String LanguageStr;   //用户手机的默认语言
	
	private AppData appData;  
	private ExecutorService executorService;//线程池
	private static int THREADPOOL_SIZE = 5; //固定线程池的大小
	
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
		// This call makes tickCount 1, so the first fetch starts at once. The timer is started later, by
		// the handler.
		sendGetLocBroadcast();
		
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private void init()
	{
		timer = new Timer();		
		timerIntent = new Intent(); 
		// A Handler built without a Looper binds to the calling thread's Looper; init runs from
		// onCreate on the service's main thread, so handleMessage runs there.
		getLocHandler = new getLocHandler();
		executorService=Executors.newFixedThreadPool(THREADPOOL_SIZE);	
		appData = (AppData)NowLocationService.this.getApplicationContext();//所有实例均使用的是同一对象
		refreshTime = appData.getRefreshTime();
		timeZone = appData.getTimeZone();
		deviceId = appData.getDeviceID();
		getLoc = new GetLocationDAL();
		getAddress = new GetAddressDAL();
		
		// Only zh and en get a region suffix; other languages pass on as bare codes, e.g. fr stays
		// fr.
		LanguageStr = Locale.getDefault().getLanguage();  //用手机的默认设置语言
		if(LanguageStr.equals("zh")){
			LanguageStr = "zh-CN";
		}else if(LanguageStr.equals("en")){
			LanguageStr = "en-US";
		}
	}
	
	private void sendGetLocBroadcast()
	{
		
		 // Example with refreshTime 5: tick 1 fetches at once, ticks 2 to 4 do nothing, then ticks
		 // 5, 10 and 15 fetch, so roughly every five seconds once the timer runs. refreshTime is a
		 // modulus here, so it must be nonzero.
		 tickCount++;
		 if(tickCount==1)  //首次进入就刷新
		 {
			 executorService.submit(new GetLocThread());//将线程放入池中进行执行
		 }else if(tickCount%refreshTime == 0){   //每 refreshTime 次计时后再次获取
			 executorService.submit(new GetLocThread());//将线程放入池中进行执行
		 }
    
	 }
	
	/*
	*停车状态下也需要定时刷新数据，
	*实时监控的计时器用线程池进行监听
	*
	*/
	class GetLocThread implements Runnable{
	
	  @Override
	  public void run() {
		  try {
				Log.i("TimerService", "In");
				// 获取设备实时数据
				getLoc.getDeviceLocData(NowLocationService.this, deviceId, timeZone, "Baidu");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The message carries no data, so the handler reads whichever result the shared
				// getLoc holds last. It is sent after a failed fetch too, so the timer starts.
				getLocHandler.sendEmptyMessage(0);
			}
		  
	  } 
	}
	
	/**
	 * Runs on the main thread after each fetch, successful or not; the message content is ignored.
	 */
	class getLocHandler  extends Handler{
		@Override
		public void handleMessage(Message msg) {
			Log.i("getLocHandler", "In");
			try{
				state = getLoc.returnState();	
				if(state ==0)
				{
					trackingMod = getLoc.returnTrackingModel();
					Log.i("trackingMod", "deviceUtcDate:"+trackingMod.deviceUtcDate+"     latitude:" + trackingMod.latitude + "     longitude:" + trackingMod.longitude + 
							"     speed:" + trackingMod.speed + "     course:" + trackingMod.course + "     isStop:" + trackingMod.isStop + "     icon:" + trackingMod.icon + 
							"     distance:" + trackingMod.distance);		
						
					//在主线程中获取该位置的地址
					getAddress.getAddressData(NowLocationService.this, trackingMod.latitude, trackingMod.longitude, LanguageStr);
					Log.i("LanguageStr", LanguageStr);
					Address = getAddress.returnAddress();
					Log.i("Address", Address);
					
					//发送实时数据
					Bundle mbundle = new Bundle();
					mbundle.putSerializable("TrackingMod", trackingMod);
					mbundle.putString("Address", Address);
					// timerIntent is a single reused object, so extras put here stay on it, and a
					// later broadcast with non-zero state still carries the last TrackingMod and
					// Address.
					timerIntent.putExtras(mbundle);
					timerIntent.putExtra("state", state);
					timerIntent.setAction(Constant.NOWLOCATION_ACTION);
					sendBroadcast(timerIntent);  
				}else{
					timerIntent.putExtra("state", state);
					timerIntent.setAction(Constant.NOWLOCATION_ACTION);
					sendBroadcast(timerIntent);  	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(!isOpen)
			{
				
				isOpen = true; 
				try {
					// First tick after 1000 ms, then one every 1000 ms; the task runs on the
					// Timer's own thread, not the main thread.
					timer.schedule(new TimerTask(){

						@Override
						public void run() {
							sendGetLocBroadcast();
						}
							
						},1000, 1000);
			    } catch (Exception e) {
			    	e.printStackTrace();
			    }
			
			}		
		}
	}
	
	/**
	 * Only logs, then delegates to the normal Service.startService.
	 */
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
		// shutdown stops new submissions; a fetch already running still finishes and posts its
		// message to the handler.
		executorService.shutdown();
		 
		Log.i("onDestroy", "TimeService->onDestroy");  
		
	}
}
