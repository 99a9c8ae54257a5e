/*
 * Replays a device's location history on a Google map, one point per timer tick. onCreate reads
 * the device id, time range and time zone from the AppData application object, fetches the history
 * on a background thread through WeTrackDeviceHistoryDAL and shows a progress dialog.
 * getDataHandler handles each fetch result on the main thread and starts DeviceHistoryTimerService
 * once a batch exists. Each DEVICEHISTORY_ACTION broadcast caught by DevicesHistoryReceiver makes
 * UIChangedHandler draw the next point and its line segment, and prefetch the following batch
 * halfway through. The handlers share the fetched list, the batch being played and its index
 * timeCount; Play, Pause, Stop and the lifecycle methods start and stop the ticks by registering
 * the receiver or stopping the service.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceHistoryDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.WeTrackDeviceHistoryDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceHistoryModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WeTrackDeviceHistoryModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.service.DeviceHistoryTimerService;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.MapWrapperLayout;
import com.peltera.wetrax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Describe：DEVICES HISTORY 页面
 */
public class DevicesHistoryActivity extends Activity{

	/**
	 * Result code of the last fetch as read from the DAL: 0 means data came back, and any other
	 * value is turned into a message by CaseData and closes the screen.
	 */
	private int state;
	private AppData appData;
	private DeviceHistoryDAL devicehistoryDal;
	/**
	 * Every point drawn so far, kept across batches; only its last two entries are read, to add
	 * one segment per tick.
	 */
	private List<LatLng> LatLngPointList;
	/**
	 * Markers in the order they were added; each new point hides the previous marker, so only the
	 * latest stays visible.
	 */
	private List<Marker> markerList;
	private Projection projection;
	private LatLng latLngPoint;

	private GoogleMap googleMap;
	
	private TextView deviceHistoryTittleTxt;
	private ImageView deviceHistoryBackBtn;
	private TextView deviceHistoryLocationTimeTxt;
	private TextView deviceHistoryLatTxt;
	private TextView deviceHistoryLonTxt;
	private TextView deviceHistorySpeedTxt;
	private ImageView hisPlay;	
	private ImageView hisPause;
	private ImageView hisStop;		
	private ArrayList<DeviceHistoryModel> deviceHistoryListBackUp;
	private WeTrackDeviceHistoryDAL weTrackDeviceHistoryDAL;
	/**
	 * Latest batch returned by the DAL, replaced on each successful fetch; UIChangedHandler copies
	 * it into the backup list when the current batch is used up.
	 */
	private ArrayList<WeTrackDeviceHistoryModel> weTrackDeviceHistoryList;
	/**
	 * Batch currently being replayed; timeCount indexes into it.
	 */
	private ArrayList<WeTrackDeviceHistoryModel> weTrackDeviceHistoryListBackUp;
	private WeTrackDeviceHistoryModel weTrackDeviceHistoryModel;
	private int showLBSInt;
	private int deviceIDInt;
	private int longitude;
	private int latitude;
	private String startTimeStr;
	private String endTimeStr;
	private String timeZoneStr;
	private String mapTypeStr;
	private String toastStr;
	private int IconId;
	private CaseData caseData;
	private int size;
	private Handler UIChangedHandler;
	/**
	 * Index in weTrackDeviceHistoryListBackUp of the point the next tick shows; reset to 0 when a
	 * new batch is swapped in or playback restarts.
	 */
	private int timeCount = 0;
	private IntentFilter filter;
	private DevicesHistoryReceiver devicesHisReceiver;
	/**
	 * Set by Stop and by the fatal error paths; Play reads it to choose a full reload over a plain
	 * resume.
	 */
	private boolean STOP = false;
	private Resources res;
	
	/**
	 * Null until the first non-empty batch starts the timer, which is why every stopService call
	 * is guarded.
	 */
	private Intent timerService;
	
	private MapFragment mapFragment;
	
	private Handler getDataHandler;
	private ProgressDialog mProgressDialogSend;
	private ExecutorService executorService;
	
	private MapWrapperLayout mapWrapperLayout;
	private ViewGroup infoWindow;
	private TextView popIMEI;
	private TextView popLocationTime;
	private ImageView maploc_popcarstatus_btn;
	private TextView popSpeed;
	private TextView popcarstatus_name;
	private LinearLayout actionBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  // 无标题
		this.setContentView(R.layout.devicehistory);
		
		caseData = new CaseData();
		appData = (AppData) this.getApplicationContext();
		timeZoneStr = appData.getTimeZone();
		deviceIDInt = appData.getDeviceID();
		startTimeStr = appData.getStartTime();
		endTimeStr = appData.getEndTime();
		showLBSInt = 0;
		mapTypeStr = "Google";
		LatLngPointList = new ArrayList<LatLng>();
		markerList = new ArrayList<Marker>();
		deviceHistoryListBackUp = new ArrayList<DeviceHistoryModel>();
		weTrackDeviceHistoryList = new ArrayList<WeTrackDeviceHistoryModel>();
		weTrackDeviceHistoryListBackUp = new ArrayList<WeTrackDeviceHistoryModel>();
		
		actionBar = (LinearLayout)findViewById(R.id.maplayout);
		actionBar.setVisibility(View.VISIBLE);
        res = getResources();
        
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.GoogleMap);
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
        googleMap = mapFragment.getMap();
  
        // The 59 dp value is converted to pixels for the current screen before it is handed to the
        // wrapper layout.
        mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
        
		//填充布局文件
		infoWindow = (ViewGroup) getLayoutInflater().inflate(R.layout.popwindowlayout_basic, null);
		getView();
		// getInfoWindow returns the shared infoWindow view for every marker, so its text is
		// whatever setView last wrote; returning a non-null view means getInfoContents is not
		// used.
		googleMap.setInfoWindowAdapter(new InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker marker) {
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
				return infoWindow;
			}
			
			@Override
			public View getInfoContents(Marker marker) {
				return null;
			}
		});    
        
        
	    executorService = Executors.newCachedThreadPool(); 
	    devicehistoryDal = new DeviceHistoryDAL();
	    weTrackDeviceHistoryDAL = new WeTrackDeviceHistoryDAL();
	    getDataHandler = new getDataHandler();
	    UIChangedHandler = new UIChangedHandler();
	    // The dialog is created after the submit, which still works: the handler runs on the main
	    // thread and cannot take the result message until onCreate returns, so mProgressDialogSend
	    // exists by then.
	    executorService.submit(new getDataThread());
	    mProgressDialogSend = new ProgressDialog(this);
		mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_loading));
		mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
		mProgressDialogSend.show();
		

		hisPlay.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// After Stop, Play restarts from the beginning: it reloads the time range from
					// AppData, clears the map, points, markers and both lists, and fetches again;
					// the timer is started later by getDataHandler, not here.
					if(STOP){
						STOP=false;
						registerReceiver(devicesHisReceiver, filter);
						timeCount=0;
						startTimeStr=appData.getStartTime();
						endTimeStr=appData.getEndTime();
						googleMap.clear();
						LatLngPointList.clear();
						markerList.clear();
						weTrackDeviceHistoryList.clear();
						weTrackDeviceHistoryListBackUp.clear();
						executorService.submit(new getDataThread());		
						mProgressDialogSend = new ProgressDialog(DevicesHistoryActivity.this);
						mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_loading));
						mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);   
						mProgressDialogSend.show();
					}else{
						registerReceiver(devicesHisReceiver, filter);
						Log.i("STOP",STOP+"");
					}
					Log.i("Button Play","Play");
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
				
		});
		
		hisPause.setOnClickListener(new OnClickListener(){
					
			@Override
			public void onClick(View v) {
				try {
					// Only the receiver is removed; the service keeps running, but its broadcasts
					// no longer reach UIChangedHandler.
					unregisterReceiver(devicesHisReceiver);
					Log.i("Button Pause","Pause");
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
					
		});
		
		hisStop.setOnClickListener(new OnClickListener(){
		
			@Override
			public void onClick(View v) {
				try {
					// Stopping the service halts the ticks; STOP makes the next Play do a full
					// reload instead of resuming.
					if(timerService!=null){
						stopService(timerService);
					}
					STOP=true;
					Log.i("Stop",STOP+"");
					// Play registers the receiver again; after Pause it is not registered and this throws.
					unregisterReceiver(devicesHisReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
		
		});
		
		deviceHistoryBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DevicesHistoryActivity.this.finish();
			}
		});	
	}
	
	/**
	 * Rounds dp times the display density to the nearest pixel, e.g. 59 dp at density 2.0 gives
	 * 118.5, truncated to 118, and at density 1.5 gives 88.5 + 0.5 = 89.
	 */
	public static int getPixelsFromDp(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Runs on the cached pool so the network call stays off the main thread; the DAL keeps the
	 * result and state, and the empty message only tells getDataHandler to read them. If the call
	 * throws, no message is sent for that request.
	 */
	class getDataThread implements Runnable {
		@Override
		public void run() {
		    try {
		    	weTrackDeviceHistoryDAL.getDeviceData(DevicesHistoryActivity.this, deviceIDInt, startTimeStr, endTimeStr,timeZoneStr, showLBSInt);
		        Log.i("getDeviceData", "deviceIDInt="+deviceIDInt+",startTimeStr="+startTimeStr+",endTimeStr="+endTimeStr+",timeZoneStr="+timeZoneStr+",showLBSInt="+showLBSInt);
		        Message msg = getDataHandler.obtainMessage();
		        getDataHandler.sendMessage(msg);
		    } catch (Exception ex) {
		        ex.printStackTrace();
		    }
		}  
	}
	
	class getDataHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
		    try{
		    	// Runs on the main thread because the handler was created in onCreate; it
		    	// dismisses the dialog before looking at the result.
		    	state = weTrackDeviceHistoryDAL.returnState();
		    	mProgressDialogSend.dismiss();
		    	if(state==0){
		    		weTrackDeviceHistoryList=weTrackDeviceHistoryDAL.returnWeTrackDeviceHistoryModelList();
		    		Log.i("DevicesHistoryActivity", "weTrackDeviceHistoryListl.size="+weTrackDeviceHistoryList.size());
		    		// The timer is started only when the fetch returned points; an empty batch is
		    		// still stored so the swap in UIChangedHandler sees it.
		    		if(weTrackDeviceHistoryList.size()!=0){
		    			startTimeService();
		    		}
		    		// The "no data" toast appears only when nothing has been played yet and the
		    		// fetch is empty; an empty prefetch during playback stays silent.
		    		if(weTrackDeviceHistoryListBackUp.size()==0 && weTrackDeviceHistoryList.size()==0){
		    		   Toast.makeText(DevicesHistoryActivity.this, DevicesHistoryActivity.this.getResources().getString(R.string.state_2002), Toast.LENGTH_SHORT).show();
		    		}
		    	}else{
		    		// A non-zero state ends the screen; the toast is still shown after finish()
		    		// because it is tied to the application window, not this activity's layout.
		    		toastStr = caseData.returnStr(DevicesHistoryActivity.this, "state", state);
		    		DevicesHistoryActivity.this.finish();
					Toast.makeText(DevicesHistoryActivity.this, toastStr, Toast.LENGTH_SHORT).show();
		    	}
		    } catch (Exception ex) {
		    	// Reached, for example, when the DAL returns a null list and size() throws. With
		    	// nothing played yet, the screen is closed; during playback, what happens depends
		    	// on where timeCount is.
		    	ex.printStackTrace();
		    	if(weTrackDeviceHistoryListBackUp.size()==0){
		    		if(timerService!=null){	
						stopService(timerService);
					}
					if(mProgressDialogSend.isShowing()==true){
						mProgressDialogSend.dismiss();
					}
					Toast.makeText(DevicesHistoryActivity.this, res.getString(R.string.deviceshistory_error_stop), Toast.LENGTH_SHORT).show();
					STOP=true;
					DevicesHistoryActivity.this.finish();
		    	}else{
		    		// On the last point of the current batch there is nothing left to fall back
		    		// on, so the replay stops and the screen closes; e.g. with 10 points this
		    		// happens when timeCount is 9.
		    		if(timeCount==weTrackDeviceHistoryListBackUp.size()-1){
						weTrackDeviceHistoryList.clear();
						if(timerService!=null){
							stopService(timerService);
						}
						Toast.makeText(DevicesHistoryActivity.this, res.getString(R.string.deviceshistory_error_stop), Toast.LENGTH_SHORT).show();
						STOP=true;	
						DevicesHistoryActivity.this.finish();
					}else{
						weTrackDeviceHistoryList.clear();
						// Otherwise the fetch is retried from the time of the last point in the
						// current batch while playback continues.
						startTimeStr=weTrackDeviceHistoryListBackUp.get(weTrackDeviceHistoryListBackUp.size()-1).deviceUtcDate;
						executorService.submit(new getDataThread());
					}
		    	}
		    }
		 }
	}
	
	
	private void getView() {
		hisPlay=(ImageView)findViewById(R.id.hisPlay);
		hisPause=(ImageView)findViewById(R.id.hisPause);
		hisStop=(ImageView)findViewById(R.id.hisStop);
		deviceHistoryLocationTimeTxt = (TextView)findViewById(R.id.deviceHistoryLocationTime);
		deviceHistoryLatTxt = (TextView)findViewById(R.id.deviceHistoryLat);
		deviceHistoryLonTxt = (TextView)findViewById(R.id.deviceHistoryLon);
		deviceHistorySpeedTxt = (TextView)findViewById(R.id.deviceHistorySpeed);
		deviceHistoryTittleTxt = (TextView)this.findViewById(R.id.main_title_textview_center);
		deviceHistoryTittleTxt.setVisibility(View.VISIBLE);
		deviceHistoryTittleTxt.setText(appData.getDeviceName());
		deviceHistoryBackBtn = (ImageView)this.findViewById(R.id.main_title_button_left);
		deviceHistoryBackBtn.setVisibility(View.VISIBLE);
		deviceHistoryBackBtn.setImageResource(R.drawable.back_btn);		
		popLocationTime=(TextView) infoWindow.findViewById(R.id.popcarstatus_time);
		maploc_popcarstatus_btn = (ImageView) infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
		popSpeed=(TextView) infoWindow.findViewById(R.id.popcarstatus_speed);
		popIMEI=(TextView) infoWindow.findViewById(R.id.popcarstatus_imei);
		popcarstatus_name=(TextView) infoWindow.findViewById(R.id.popcarstatus_name);
	}
	
	
	/**
	 * Copies the current point into the bottom text views and into the shared info window view;
	 * the status button and name rows are hidden in the popup.
	 */
	private void setView(){		
		deviceHistoryLocationTimeTxt.setText(weTrackDeviceHistoryModel.deviceUtcDate);
		deviceHistoryLatTxt.setText(res.getString(R.string.popcarstatus_la)+weTrackDeviceHistoryModel.latitude);
		deviceHistoryLonTxt.setText(res.getString(R.string.popcarstatus_lo)+weTrackDeviceHistoryModel.longitude);
		deviceHistorySpeedTxt.setText(res.getString(R.string.popcarstatus_speed)+weTrackDeviceHistoryModel.speed+res.getString(R.string.app_unit));
		maploc_popcarstatus_btn.setVisibility(View.GONE);
		popcarstatus_name.setVisibility(View.GONE);
		popLocationTime.setText(weTrackDeviceHistoryModel.deviceUtcDate);
		popSpeed.setText(res.getString(R.string.popcarstatus_speed)+weTrackDeviceHistoryModel.speed+res.getString(R.string.app_unit));
		// An IMEI failure is ignored so the rest of the panel still updates.
		try{
			popIMEI.setText(res.getString(R.string.popcarstatus_imei)+appData.getIMEI());
		}catch(Exception e){
			;
		}
	}
	
	
	/**
	 * The intent keeps DEVICEHISTORY_ACTION, the same action the receiver filters on, and stays in
	 * timerService for the later stopService calls.
	 */
	private void startTimeService(){
		Log.i("DevicesHistoryActivity", "MainActivity.startTimeService  In");
		timerService = new Intent(this,DeviceHistoryTimerService.class);
		timerService.setAction(Constant.DEVICEHISTORY_ACTION);
		startService(timerService);
	}
	
	
	@Override
	protected void onResume() {
		try{
			// Restarts the timer only when a batch is already loaded; on first start
			// getDataHandler starts it after the fetch.
			if(weTrackDeviceHistoryListBackUp.size()!=0){
				startTimeService();
			}
			// A new receiver and filter are built on every resume, and the Play and Pause
			// listeners read these fields at click time, so they always act on the most recent
			// receiver.
			devicesHisReceiver = new DevicesHistoryReceiver();
		    filter = new IntentFilter();
		    filter.addAction(Constant.DEVICEHISTORY_ACTION);
		    registerReceiver(devicesHisReceiver, filter);
			System.out.println("DeviceHistoryActivity --->onResume");
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onResume();
	}
	
	
	/**
	 * Turns each matching broadcast into a message so the drawing happens in UIChangedHandler.
	 */
	public class DevicesHistoryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Constant.DEVICEHISTORY_ACTION)) {
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
	}
	
	class UIChangedHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
		    try {
				// At the first tick, or when timeCount reaches the last index, the latest fetched
				// list replaces the batch and the index goes back to 0. E.g. with 10 points, at
				// timeCount 9 the new batch's first point is shown in place of the old tenth. If
				// the new batch is empty, n is 0 and nothing is drawn until a later swap.
				if(weTrackDeviceHistoryListBackUp.size()==0 || timeCount==weTrackDeviceHistoryListBackUp.size()-1){
					weTrackDeviceHistoryListBackUp.clear();
					weTrackDeviceHistoryListBackUp.addAll(weTrackDeviceHistoryList);
					timeCount=0;
				}
				
				int n = weTrackDeviceHistoryListBackUp.size();
				if(timeCount<n){
					weTrackDeviceHistoryModel = weTrackDeviceHistoryListBackUp.get(timeCount);
					// Picks the marker drawable for this point's icon value through CaseData.
					IconId = caseData.returnIconInt(DevicesHistoryActivity.this, "icon", "status", weTrackDeviceHistoryModel.icon, 1);   
					
						// latLngPoint is only set just below and is cleared at the end of this
						// block, so the block runs on every tick.
						if(latLngPoint ==null)
						 {
						
							// Hides the previous point's marker so the moving marker appears to
							// advance.
							if(markerList.size()>=1){
								markerList.get(markerList.size()-1).setVisible(false);
						    }
						
						    latLngPoint = new LatLng(Double.parseDouble(weTrackDeviceHistoryModel.latitude), Double.parseDouble(weTrackDeviceHistoryModel.longitude));
						    // setView must run before showInfoWindow, because the info window
						    // shows the shared view as it is at that moment.
						    setView();
						    Marker marker = googleMap.addMarker(new MarkerOptions().position(latLngPoint).icon(BitmapDescriptorFactory.fromResource(IconId)).infoWindowAnchor(0.5f, 0.5f));
					        markerList.add(marker);
						    // The camera is moved without animation to each new point at a fixed
						    // zoom of 15.
						    CameraPosition cameraPosition = new CameraPosition.Builder().target(latLngPoint).zoom(15).build();		
						    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
						    marker.showInfoWindow();
						    LatLngPointList.add(latLngPoint);
				            latLngPoint = null;
						 }
						 
				
						size = LatLngPointList.size();
						// Joins only the two newest points, so the track grows by one green
						// geodesic segment per tick; the first point of all adds no line.
						if (size >= 2) {
						    googleMap.addPolyline(new PolylineOptions().add(LatLngPointList.get(size - 1), LatLngPointList.get(size - 2)).width(5).color(Color.GREEN).geodesic(true));
					    }
						
				}
					
				// Prefetches the next batch halfway through, starting from the last point's time.
				// n / 2 is integer division, so for n = 7 the fetch fires at timeCount 3, and for
				// n = 10 at 5. The result waits in weTrackDeviceHistoryList until the swap above.
				if(timeCount==(int) Math.ceil(n / 2) && n>0){
					startTimeStr = weTrackDeviceHistoryListBackUp.get(n-1).deviceUtcDate;
					executorService.submit(new getDataThread());	
				}
				
				// Advances even when nothing was drawn, so an empty batch is refilled again on the
				// next tick.
				timeCount = timeCount + 1;
		    } catch (Exception e) {
		    	e.printStackTrace();
		    }  
		}
	 }
	
	class LineOverlay extends Overlay {

		private List<GeoPoint> GeoList;
		
		
		public LineOverlay() {
			super();

		}

		public LineOverlay(List<GeoPoint> GeoPointList) {
			super();
			this.GeoList = GeoPointList;
		}

		@Override
		public void draw(android.graphics.Canvas canvas, MapView mapView,
				boolean shadow) {
			super.draw(canvas, mapView, shadow);

			// 创建一个画笔
			Paint paint = new Paint();
			paint.setColor(Color.GREEN);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setStrokeWidth(6);
			// 记录上一条记录
			Point beginPoint = new Point();
			Point endPoint = new Point();

			Path path = new Path();
			projection.toPixels(GeoList.get(0), beginPoint);
			path.moveTo(beginPoint.x, beginPoint.y);
			// 绘制线条
			for (int i = 1; i < GeoList.size(); i++) {
				projection.toPixels(GeoList.get(i), endPoint);
				path.lineTo(endPoint.x, endPoint.y);
				path.moveTo(endPoint.x, endPoint.y);
			}
			canvas.drawPath(path, paint);
		}
	}
	
	
	
	@Override
	protected void onPause() {
        try{
        	// Stops the ticks while the screen is hidden. onResume restarts the timer if a batch
        	// is loaded. The service is stopped first: after Pause the receiver is not registered
        	// and unregistering it throws.
        	if(timerService!=null){
				stopService(timerService);
			}
        	unregisterReceiver(devicesHisReceiver) ;
        	System.out.println("DeviceHistoryActivity --->onPause");
        }catch(Exception e){
        	e.printStackTrace();
        }
		super.onPause();
	}
	
	
	@Override
	protected void onDestroy() {
		// Stops the timer service if it was started, so no ticks come after the screen is gone.
		try {
			Log.i("DeviceHistoryActivity", "In");
			if(timerService!=null){
				stopService(timerService);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
