/*
 * Shows one tracked device on a Google map and refreshes it from broadcasts sent by the started
 * TrackingService. The receiver stores the broadcast's state and TrackingModel, starts a
 * reverse-geocode lookup and posts a message to UIChangedHandler. The handler then redraws the car
 * marker, moves the camera, appends the position to a green trail and saves the record to SQLite.
 * A header button toggles between the phone's own network location and the car view. Another
 * button sends a "WHERE#" command and polls for its reply; a successful reply adds a red
 * car-location marker to later redraws. The service and receiver run only between onResume and
 * onPause.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.maps.Overlay;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GetAddressDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GetResponseDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GoogleGetAddressDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.SendCmdDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.TrackingSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.CarLocationModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.GoogleGetAddressModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.TrackingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.service.TrackingService;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.MapWrapperLayout;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.OnInfoWindowElemTouchListener;
import com.peltera.wetrax.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackingActivity extends Activity{
	private Context context;
	private CaseData caseData;
	private SendCmdDAL sendCmdDAL;
	private GetAddressDAL getAddress;
	private AppData appData;
	private GoogleMap googleMap;
	private MapFragment mapFragment;
	private View mPopupW;
	private GoogleGetAddressModel googleGetAddressModel;
	private GoogleGetAddressDAL googleGetAddressDAL;
	private TrackingSQLiteDAL trackingSQLiteDAL;
	
	/**
	 * Scratch holder for the position being drawn. Both drawing paths reset it to null after
	 * drawing, so their null check passes again on the next update.
	 */
	private LatLng latLngPoint;
	/**
	 * Trail of every drawn car position. It is never cleared, so n positions give n-1 green
	 * segments; for example, the third update draws two segments.
	 */
	private List<LatLng> latLngPointList;
	
	private int size;
	private Bundle bundle;
	private TrackingModel trackingMod;
	
	private TextView trackingTittleTxt,trackingLocationAddressTxt;
	private ImageView trackingBackBtn,trackingRightBtn;
	
	private TextView popDeviceName,popLocationTime,popSpeed;
	private ImageView carDetailesBtn,changeMapTypeBtn,carLocationBtn,locationBtn;
	
	private TrackingReceiver trackingRecever;
	private Intent timerService;
	private Handler UIChangedHandler;
	/**
	 * state 0 means the broadcast carries a usable position. Any other value is turned into a
	 * toast by caseData, and the service is stopped.
	 */
	private int state,latitude,longitude,IconId;
	private Resources res;
	private String toastStr,addressStr,userStr,LanguageStr;
	
	/**
	 * True while the hybrid (satellite) map type is shown; the map-type button flips it.
	 */
	private boolean setSatellite = false;
	private MapWrapperLayout mapWrapperLayout;
	private OnInfoWindowElemTouchListener carDetailesBtnListener;
	private ViewGroup infoWindow;
	
	private AsyncGetResponseDAL asyncGetResponseDAL;
	private AsyncSendCmdDAL asyncSendCmdDAL;
	/**
	 * Id returned by the send step; the response poll asks for the reply to this id.
	 */
	private String commandID;
	
	private GetResponseDAL getResponseDAL;
	private CarLocationModel carLocationModel;
	/**
	 * The first dialog covers the wait for the first tracking broadcast; the second covers the
	 * car-location command and its polling.
	 */
	private ProgressDialog mProgressDialogDownload,mProgressDialogDownload2;
	/**
	 * True while the phone's own position is shown instead of the car.
	 */
	private boolean getManLocation=false;
	private LocationManager locationManager;
	private String provider,Address;
	/**
	 * Updated by the location listener and overwritten by getLastKnownLocation when phone mode is
	 * entered.
	 */
	private Location mylastknowlocation = null;
	private List<Overlay> overlays;
	private Drawable marker;
	private LatLng carLocationPoint;
    private LocationListener locationListener;
    /**
     * Set once a car-location command reply succeeds. From then on, every handler redraw adds the
     * red marker at carLocationModel's coordinates.
     */
    private boolean isCarLocation=false;
    
    @SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tracking);
		appData = (AppData) getApplicationContext();
		caseData =new CaseData();
		context = this;
		latLngPointList = new ArrayList<LatLng>();
		trackingMod = new TrackingModel();
		getAddress = new GetAddressDAL();
		trackingSQLiteDAL = new TrackingSQLiteDAL();
		sendCmdDAL = new SendCmdDAL();
		asyncSendCmdDAL = new AsyncSendCmdDAL();
		getResponseDAL = new GetResponseDAL();
		asyncGetResponseDAL = new AsyncGetResponseDAL();
		googleGetAddressDAL = new GoogleGetAddressDAL();
		googleGetAddressModel = new GoogleGetAddressModel();
		carLocationModel = new CarLocationModel();
        // Only "zh" and "en" are widened to region tags; any other language code is passed
        // unchanged to the address lookup.
        LanguageStr = Locale.getDefault().getLanguage();
        if(LanguageStr.equals("zh")){
            LanguageStr = "zh-CN";
        }else if(LanguageStr.equals("en")){
            LanguageStr = "en-US";
        }

		// Key for the SQLite record: the device id followed by the login type, joined as text.
		userStr = ""+appData.getDeviceID()+appData.getLoginType();
		res = this.getResources();
		mapFragment = (MapFragment) getFragmentManager()
				.findFragmentById(R.id.GoogleMap);
		mapWrapperLayout =  (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		googleMap = mapFragment.getMap();
		// The 59 dp offset is converted to pixels for the current screen before the wrapper layout
		// gets it.
		mapWrapperLayout.init(googleMap, getPixelsFromDp(this, 59));
		
		infoWindow = (ViewGroup)getLayoutInflater().inflate(R.layout.popwindowlayout_basic, null);
		getView();
		carDetailesBtnListener = new OnInfoWindowElemTouchListener(carDetailesBtn, 
                getResources().getDrawable(R.drawable.detailes), 
                getResources().getDrawable(R.drawable.detailes)) 
        {
            @Override
            protected void onClickConfirmed(View v, Marker marker) {
            }    
        };
		carDetailesBtn.setOnTouchListener(carDetailesBtnListener);
		// Tapping the info window opens the device detail screen.
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
            	Intent intent = new Intent(TrackingActivity.this, DeviceDetailActivity.class);
				TrackingActivity.this.startActivity(intent);
			}
		});
		// Returning the custom view from getInfoWindow replaces the whole default window. The same
		// inflated view is reused for every marker, and the touch listener is pointed at the
		// marker being shown.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			@Override
			public View getInfoContents(Marker arg0) {
				return null;
			}

			@Override
			public View getInfoWindow(Marker marker) {
				carDetailesBtnListener.setMarker(marker);
	            mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);
	            return infoWindow;
			}
	    });
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		//消费自身位置标记的点击，不弹出信息窗口
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker marker) {
				String key = marker.getTitle();
				// Returning true consumes the click, so the phone's own marker never opens the
				// info window. The title must match the one the own-position button gives its marker.
				if("LocationMark".equals(key)){
					return true;
				}
				return false;
			}
			
		});
		UIChangedHandler=new UIChangedHandler();
		getLocation();
		// Keeps only the newest non-null fix. onResume registers it and onPause removes it.
		locationListener=new LocationListener() {
			
			@Override
			public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
			}
			
			@Override
			public void onProviderEnabled(String arg0) {
			}
			
			@Override
			public void onProviderDisabled(String arg0) {
			}
			
			@Override
			public void onLocationChanged(Location arg0) {
				if(arg0!=null){
				mylastknowlocation=arg0;
				Log.i("maplovation", "\ufffd\ufffd\ufffd\u00b5\u0136\ufffd\u03bb\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd"+arg0.getLatitude()+"  "+arg0.getLongitude());
				}
			}
		};
		// Shown at once and dismissed by UIChangedHandler after it handles the first broadcast,
		// whether or not the handling succeeds.
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload.show();
		
		mProgressDialogDownload2 = new ProgressDialog(context);
		mProgressDialogDownload2.setMessage(res.getText(R.string.app_dialog_loading));
		mProgressDialogDownload2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload2.setCancelable(true);
		
		
		// Also called from onResume. A second start reaches the already running service instead of
		// creating another.
		startTimeService();
		trackingBackBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TrackingActivity.this.finish();
			}
		});
		trackingRightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context, OrderSetListActivity.class);
            	TrackingActivity.this.startActivity(intent);
			}
		});
		changeMapTypeBtn = (ImageView) findViewById(R.id.tracking_changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				// Toggles between the hybrid and normal map types on each tap.
				if(!setSatellite){
					setSatellite = true;
					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);	
				}else{
					setSatellite = false;
					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				}
			}
		});
		
		carLocationBtn = (ImageView) findViewById(R.id.tracking_carLocationBtn);
		carLocationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A new task is made for each tap, because an AsyncTask can be executed only once.
				asyncSendCmdDAL = new AsyncSendCmdDAL();
        		asyncSendCmdDAL.execute("WHERE#", "");
        		mProgressDialogDownload2.show();
			}
		});
		
		//车位与人为切换按钮
		locationBtn=(ImageView) findViewById(R.id.tracking_getLocation);
		locationBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The icon is set from the mode before the flip, so entering phone mode shows the
				// car icon and returning shows the person icon.
				if(getManLocation){
					locationBtn.setImageResource(R.drawable.manlocation);
				}else{
					locationBtn.setImageResource(R.drawable.carlocation);
				}
				getManLocation =! getManLocation;
				if(getManLocation){

					// Uses the network provider chosen in getLocation. This may return null, and
					// then only the warning toast is shown; so does a missing location permission.
					mylastknowlocation=hasLocationPermission()?locationManager.getLastKnownLocation(provider):null;
					
					if(mylastknowlocation!=null){
						Log.i("maplovation", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u02f6\ufffd\u03bb");
					
					// Clearing removes the car marker and trail lines, so only the phone's own
					// marker remains.
					googleMap.clear();
					//添加标记，自定义小人图标，标记锚点为（0.5，0.5）
					googleMap.addMarker(new MarkerOptions().position(new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude())).
							icon(BitmapDescriptorFactory
					          .fromResource(R.drawable.manlocation)).anchor(0.5f, 0.5f).title("LocationMark"));
					CameraPosition cameraPosition = new CameraPosition.Builder().target(
							new LatLng(mylastknowlocation.getLatitude(), mylastknowlocation.getLongitude())).zoom(15).build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));	
					// Stops tracking broadcasts from redrawing the car over the phone's position
					// while phone mode is on.
					try{
						unregisterReceiver(trackingRecever);
					}catch(Exception e){}
				}else{
					//没有提示，提示未获取位置
					Toast.makeText(TrackingActivity.this, R.string.warming_location, Toast.LENGTH_SHORT).show();
				}
				}else{
					try{
						// Redraws the car from the last received TrackingModel without waiting for
						// a new broadcast. A parse failure of its coordinates is caught just
						// below.
						IconId = caseData.returnIconInt(TrackingActivity.this, "icon", "status", trackingMod.icon, 1);
						googleMap.clear();
						if(state==0){
							Log.v("getAddress", "InCar-------------------1");
							if(latLngPoint==null){
								
					            latLngPoint = new LatLng(
					            		Double.parseDouble(trackingMod.latitude), Double.parseDouble(trackingMod.longitude));
					            Marker marker = googleMap.addMarker(
					            		new MarkerOptions().position(latLngPoint)
					            		.icon(BitmapDescriptorFactory.fromResource(IconId))
					            		.infoWindowAnchor(0.5f, 0.5f).title("CarLocationMark"));
					            
					            CameraPosition cameraPosition = new CameraPosition.Builder().target(
										latLngPoint).zoom(15).build();
								googleMap.moveCamera(CameraUpdateFactory
										.newCameraPosition(cameraPosition));
								
								setView();
					            marker.showInfoWindow();
					            latLngPointList.add(latLngPoint);
								latLngPoint = null;
							}
							// The trail is rebuilt after clear() from the whole list; the current
							// position has just been appended to it again.
							size = latLngPointList.size();
							if(size>=2){
								for(int i=1;i<size;i++){
									googleMap.addPolyline(new PolylineOptions()
									.add(latLngPointList.get(i-1),latLngPointList.get(i))
									.width(5).color(Color.GREEN).geodesic(true));
								}
							}
						}else{
							// With a non-zero state the car is not drawn. The message for that
							// state is shown and updates stop.
							toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
							Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_SHORT).show();
							stopService(timerService);
						}
					}catch(Exception ex){
						ex.printStackTrace();
					}
					// Back in car mode, broadcasts are received again. Phone mode without a fix left
					// the receiver registered, so it is unregistered first.
					try{
						unregisterReceiver(trackingRecever);
					}catch(Exception e){}
					trackingRecever = new TrackingReceiver();
					IntentFilter intentFilter = new IntentFilter();
					intentFilter.addAction(Constant.TRACKING_ACTION);
					registerReceiver(trackingRecever, intentFilter);
				}
			}
		});
	}
	
	/**
	 * Looks up the title bar and the info-window views. It must run after infoWindow is inflated,
	 * because the popup fields are found inside it.
	 */
	private void getView() {
		trackingLocationAddressTxt = (TextView) findViewById(R.id.trackingLocationAddress);
		trackingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		trackingTittleTxt.setText(R.string.app_tracking);
		trackingTittleTxt.setVisibility(View.VISIBLE);
		popDeviceName = (TextView) infoWindow.findViewById(R.id.popcarstatus_name);
		popDeviceName.setText(appData.getDeviceName());
		popLocationTime = (TextView) infoWindow.findViewById(R.id.popcarstatus_time);
		popSpeed = (TextView) infoWindow.findViewById(R.id.popcarstatus_speed);
		carDetailesBtn = (ImageView) infoWindow.findViewById(R.id.maploc_popcarstatus_btn);
		
		trackingBackBtn = (ImageView) findViewById(R.id.main_title_button_left);
		trackingBackBtn.setImageResource(R.drawable.back_btn);
		trackingBackBtn.setVisibility(View.VISIBLE);
		trackingRightBtn = (ImageView) findViewById(R.id.main_title_button_right);
		trackingRightBtn.setImageResource(R.drawable.menu_obd);
		trackingRightBtn.setVisibility(View.VISIBLE);
		
	}
	/**
	 * Fills the address bar and popup from the current models, then saves trackingMod in the
	 * background. The address shown is whatever googleGetAddressModel holds now, which may be from
	 * the previous lookup until the new lookup's onPostExecute replaces it.
	 */
	private void setView() {
		try{
			trackingLocationAddressTxt.setText(googleGetAddressModel.address);
		}catch(Exception e){
			e.printStackTrace();
		}
		// An update without a date leaves the time empty.
		popLocationTime.setText(trackingMod.deviceUtcDate == null ? null : trackingMod.deviceUtcDate.trim());
		popSpeed.setText(res.getString(R.string.popcarstatus_speed) + trackingMod.speed + res.getString(R.string.app_unit));
		AsyncSQL asyncSQL = new AsyncSQL();
		asyncSQL.execute(0);
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int getPixelsFromDp(Context context, float dpValue) {
		// Rounds half up by adding 0.5 before truncating. For example, 59 dp at density 1.5 gives
		// 88.5 + 0.5 = 89 px, and at density 2.0 it gives 118.5, truncated to 118 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Sets locationManager and fixes provider to the network provider. onResume and phone mode
	 * both use that provider.
	 */
	private void getLocation(){
		locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		/*
		*创建查询标准
	   */ 
		Criteria criteria=new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);//较高精度
		criteria.setAltitudeRequired(false);//不要求海拔
		criteria.setBearingRequired(false);//不要求方向
		criteria.setCostAllowed(true);//允许产生费用
		criteria.setPowerRequirement(Criteria.POWER_LOW); //低功耗
		
		//使用网络定位
		provider=LocationManager.NETWORK_PROVIDER;
	}
	/**
	 * Either fine or coarse location permission is enough to use the provider.
	 */
	private boolean hasLocationPermission(){
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)==PackageManager.PERMISSION_GRANTED||ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)==PackageManager.PERMISSION_GRANTED;
	}
	/**
	 * Each start passes TRACKING_ACTION, the action the receiver filters on.
	 */
	private void startTimeService(){
		Log.i("MainActivity.startTimeService", "In");
		timerService = new Intent(context, TrackingService.class);
		timerService.setAction(Constant.TRACKING_ACTION);
		startService(timerService);
	}
	/**
	 * Shows the command reply text in a custom layout with a single confirm button that closes the
	 * dialog.
	 */
	private void AlertDialog(String html){
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
		View view =View.inflate(context, R.layout.ordersetdialog, null);
		TextView Content_TextView=(TextView) view.findViewById(R.id.Content_TextView);
		Content_TextView.setText(html);
		builder.setView(view);
		builder.setPositiveButton(context.getResources().getString(R.string.btn_confirm), 
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		android.app.AlertDialog dialog = builder.create();
		dialog.show();
	}
	@Override
	protected void onResume() {
		startTimeService();
		// Without location permission, neither location updates nor the tracking receiver are
		// registered, so the map gets no broadcasts.
		if(hasLocationPermission()){
	        //每5000毫秒更新一次位置，不限制移动距离
			locationManager.requestLocationUpdates(provider, 5000, 0, locationListener); 
			trackingRecever = new TrackingReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Constant.TRACKING_ACTION);
		    registerReceiver(trackingRecever, intentFilter);
			System.out.println("TrackingActivity --->onResume");
		}
		super.onResume();
	}
    @Override
    protected void onPause() {
    	try{
        	// The receiver may not be registered, because of a denied permission or phone mode.
        	// The exception is caught so pausing goes on.
        	unregisterReceiver(trackingRecever);
        }catch(Exception e){ 
			e.printStackTrace();
        }
        locationManager.removeUpdates(locationListener);
        // Stopping the service here means tracking only runs while the screen is in the
        // foreground; onResume starts it again.
        if(timerService != null){
            stopService(timerService);	
        }
        System.out.println("TrackingActivity --->onPause");
        super.onPause();
    }
    @Override
	protected void onDestroy() {
		Log.i("TrackingActivity.onDestroy", "In");
		if(timerService != null){
            stopService(timerService);	
        }
		// A car-location command still being sent or polled is dropped with the screen: its
		// reply dialog has no window to show in.
		asyncSendCmdDAL.cancel(true);
		asyncGetResponseDAL.cancel(true);
		super.onDestroy();
	}
	/**
	 * Reads the fields the receiver just set instead of the message contents. Any exception, such
	 * as an unparsable latitude, is caught, and the first dialog is still dismissed.
	 */
	class UIChangedHandler extends Handler {
		public void handleMessage(Message msg) {
			try {
				IconId = caseData.returnIconInt(TrackingActivity.this, "icon", "status", trackingMod.icon, 1);
				if(state==0){
					
					if(latLngPoint==null){
						googleMap.clear();
						// The red marker comes from the last successful car-location reply and is
						// redrawn on every update after clear().
						if(isCarLocation){
							carLocationPoint = new LatLng(Double.parseDouble(carLocationModel.lat),Double.parseDouble(carLocationModel.lng));
							
							googleMap.addMarker(
				            		new MarkerOptions().position(carLocationPoint)
				            		.icon(BitmapDescriptorFactory.fromResource(R.drawable.carlocation_red))
				            		.infoWindowAnchor(0.5f, 0.5f).title("CarLocationMark"));
						}
						latLngPoint = new LatLng(
			            		Double.parseDouble(trackingMod.latitude), Double.parseDouble(trackingMod.longitude));
			            // The car marker's icon is chosen from trackingMod.icon. Its info window
			            // is opened below, after setView has filled the popup fields.
			            Marker marker = googleMap.addMarker(
			            						new MarkerOptions().position(latLngPoint)
			            						.icon(BitmapDescriptorFactory.fromResource(IconId))
			            						.infoWindowAnchor(0.5f, 0.5f).title("CarMark"));
			            
						CameraPosition cameraPosition = new CameraPosition.Builder().target(
								latLngPoint).zoom(15).build();
					
						googleMap.moveCamera(CameraUpdateFactory
								.newCameraPosition(cameraPosition));
						
						setView();
			            marker.showInfoWindow();
			            latLngPointList.add(latLngPoint);
						latLngPoint = null;
					}
					// Redraws every segment, because clear() above removed the previous polylines.
					if(latLngPointList.size()>=2){
						for(int i=1;i<latLngPointList.size();i++){
							googleMap.addPolyline(new PolylineOptions()
							.add(latLngPointList.get(i - 1),latLngPointList.get(i))
							.width(5).color(Color.GREEN).geodesic(true));
						}
					}
					// Dismissing an already dismissed dialog has no effect, so later updates can
					// call this again.
					mProgressDialogDownload.dismiss();
				}else{
					toastStr = caseData.returnStr(TrackingActivity.this, "state", state);
					Toast.makeText(TrackingActivity.this, toastStr, Toast.LENGTH_SHORT).show();
					stopService(timerService);
					mProgressDialogDownload.dismiss();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				mProgressDialogDownload.dismiss();
			}
		}
	}
    
    public class TrackingReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constant.TRACKING_ACTION)){
				// A broadcast without a "state" extra gets 2002, which is not 0, so it goes down
				// the error path.
				state = intent.getIntExtra("state", 2002);
				bundle = intent.getExtras();
				trackingMod = (TrackingModel) bundle.getSerializable("TrackingMod");
				Log.e("trackingMod", trackingMod+"");
				// Two async steps begin together: the address lookup in the background and the map
				// redraw on the main thread. The redraw does not wait for the address.
				new AsyncGetGoogleAdress().execute();
				
				// The message carries no data; the handler reads state and trackingMod from the
				// activity's fields.
				Message msg = UIChangedHandler.obtainMessage();
				UIChangedHandler.sendMessage(msg);
			}
		}
    }
    
    
    /**
     * Upserts the tracking record keyed by userStr and device id: a count of 0 inserts it, and
     * anything else updates it. Errors are only printed.
     */
    class AsyncSQL extends AsyncTask<Integer,Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... arg0) {
			try{
				int resInt = trackingSQLiteDAL.selTrackingByIDRInt(TrackingActivity.this, userStr, appData.getDeviceID());
				if(resInt==0){
					trackingSQLiteDAL.addTracking(TrackingActivity.this, trackingMod, appData.getDeviceID(), userStr);
				}else{
					trackingSQLiteDAL.updateTrackingByID(TrackingActivity.this, trackingMod, userStr, appData.getDeviceID());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
    }
    
    class AsyncGetTrackingAdress extends AsyncTask<Integer,Integer, String>{
		@Override
		protected String doInBackground(Integer... arg0) {
			try{
				getAddress.getAddressData(context, trackingMod.latitude, trackingMod.longitude,LanguageStr);
				Log.i("LanguageStr", LanguageStr);
				Address = getAddress.returnAddress();
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
    	protected void onPostExecute(String result) {
			trackingLocationAddressTxt.setText(Address);
    	}
    }
    
    /**
     * Returns the DAL's state, or -1 if the lookup throws. Only state 0 updates the address bar.
     */
    class AsyncGetGoogleAdress extends AsyncTask<Integer,Integer, Integer>{
		@Override
		protected Integer doInBackground(Integer... arg0) {
			int GetAddressState = -1;
			try{
				//异步不能进行UI改变
				googleGetAddressDAL = new GoogleGetAddressDAL();
				googleGetAddressDAL.GoogleGetAddress(trackingMod.latitude, trackingMod.longitude,LanguageStr);
				GetAddressState = googleGetAddressDAL.returnState();
			}catch(Exception e){
				GetAddressState = -1;
			}
			return GetAddressState;
		}
		@Override
    	protected void onPostExecute(Integer result) {
			if(result==0){
				try{
					// If reading the result throws, the previous model's address is shown again.
					googleGetAddressModel = googleGetAddressDAL.returnGoogleGetAddress();
				}catch(Exception e){}
				trackingLocationAddressTxt.setText(googleGetAddressModel.address);
			}
    	}
    }
    /**
     * The result is either "0" (failure), "Error" (network timeout), or any other text taken as
     * the command id to poll for.
     */
    class AsyncSendCmdDAL extends AsyncTask<String,Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			sendCmdDAL = new SendCmdDAL();
			// params[0] is the command text and params[1] its extra argument; the car-location
			// button passes "WHERE#" and an empty string.
			sendCmdDAL.SendCmd(context, appData.getDeviceID(), params[0], params[1]);
			return sendCmdDAL.returnStateStr(context);
		}
		@Override
    	protected void onPostExecute(String result) {
			if("0".equals(result)){
				Toast.makeText(context, R.string.orderSetList_Failure, Toast.LENGTH_SHORT).show();
				mProgressDialogDownload2.dismiss();
			}else if("Error".equals(result)){
				Toast.makeText(context, R.string.warming_network_timeout, Toast.LENGTH_SHORT).show();
				mProgressDialogDownload2.dismiss();
			}else{
				// The command was accepted, so the reply is polled next; dialog2 stays open until
				// the poll finishes.
				commandID = result;
				asyncGetResponseDAL = new AsyncGetResponseDAL();
				asyncGetResponseDAL.execute();
			}
    	}
    }
    
    /**
     * Polls up to 12 times, sleeping 5000 ms after each empty answer, so it gives up after about
     * 60 seconds. For example, a reply on the third poll arrives after about 10 seconds of sleep.
     */
    class AsyncGetResponseDAL extends AsyncTask<Integer,Integer, String>{
		@Override
		protected String doInBackground(Integer... arg0) {
			String resultChar = null;
			getResponseDAL = new GetResponseDAL();
			for (int i = 1; i <= 12; i++) {
				getResponseDAL.GetResponse(context, commandID);
				resultChar = getResponseDAL.returnStateStr(context);
				// "Error" stops polling at once and is replaced by the localized timeout text,
				// which onPostExecute then shows.
				if(resultChar.trim().equals("Error")){
					resultChar = getString(R.string.warming_network_timeout);
					break;
				}
				// Any non-empty answer ends the loop; an empty one means no reply yet.
				if (resultChar.trim().length() > 0) {
					break;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return resultChar;
		}
		@Override
    	protected void onPostExecute(String result) {
			// All 12 polls empty means no reply, which is shown as a failure.
			if(result.trim().length()>0){
				carLocationModel = getResponseDAL.returnCarLocationModel();
				try{
					// res 1 means the device returned a position. Its html text is shown, and
					// later redraws add the red marker.
					if(carLocationModel.res==1){
						AlertDialog(carLocationModel.html);
						isCarLocation=true;
						
						//定位车辆位置成功之后
						if(timerService != null){
				            stopService(timerService);	
				        }
						// Restarting the service makes a fresh broadcast arrive, so the map is
						// redrawn with the new car-location marker.
						startTimeService();
					}else{
						Toast.makeText(context, R.string.orderSetList_Failure, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					// A reply that is no position, such as the timeout text, is shown as it is.
					Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
				
			}else{
				Toast.makeText(context, R.string.orderSetList_Failure, Toast.LENGTH_SHORT).show();
			}
			// Dismissed on every outcome, so the loading dialog never outlives the command.
			mProgressDialogDownload2.dismiss();
    	}
    }
}
