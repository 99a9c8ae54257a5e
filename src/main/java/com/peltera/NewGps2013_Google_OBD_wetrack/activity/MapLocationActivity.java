/*
 * Shows the stored positions of a user's devices, or of one device, as markers on a Google map,
 * and lets the user step through them in a popup showing name, ACC and status. onCreate reads
 * device rows from the local SQLite layer, keyed by an id joined with the login type. drawPoint
 * filters the rows and appends to three lists in the same index order: coordinates, device models
 * and markers. mCount indexes the selected entry, which showPopW and setView render. A button
 * toggles between centring on the phone's own position, from the provider chosen in getLocation,
 * and returning to the selected device; location updates start in onResume and stop in onPause.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import com.google.android.maps.GeoPoint;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusSEModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.MapWrapperLayout;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.OnInfoWindowElemTouchListener;
import com.peltera.wetrax.R;

import java.util.ArrayList;
import java.util.List;

public class MapLocationActivity extends Activity {

	/**
	 * Taken from the map fragment in onCreate; every marker, info window and camera move goes
	 * through it.
	 */
	private GoogleMap googleMap;
	private Context context;

	// boolean 判断是否获取全部设备信息
	private boolean isAll = false;
	private GeoPoint geoPoint;
	private int latitude;
	private int longitude;
	/**
	 * True while the location button is in own-position mode; each tap flips it before deciding
	 * what to show.
	 */
	private boolean getManLocation = false;
	/**
	 * Tracks whether the hybrid map type is on, flipped by changeMapTypeBtn.
	 */
	private boolean setSatellite = false;

	// 获取个人位置及监听器
	private LocationManager locationManager;
	/**
	 * Best enabled provider from getLocation; it can be null when none is enabled, so every call
	 * that uses it sits in a try block.
	 */
	private String provider;
	/**
	 * Latest own-position fix, from a last-known lookup or from onLocationChanged.
	 */
	private Location mylastknowlocation;
	/**
	 * The single own-position marker; its title "LocationMark" lets the marker click handler tell
	 * it apart from device markers.
	 */
	private Marker manMarker;
	private LocationListener locationListener;

	// 数据库数据、结果数据、用户登录名或设备ID、用户类型值、数据库SQLiteDAL、设备网络DAL等
	private ArrayList<DeviceStatusModel> locationList;
	/**
	 * Coordinates of drawn devices; entry i matches inLocationList and MarkList at i, and the
	 * marker titled i + 1.
	 */
	private List<LatLng> LatLngList;
	private List<Marker> MarkList;
	/**
	 * Device rows that passed the filter in drawPoint, read by setView and the info window click.
	 */
	private ArrayList<DeviceStatusModel> inLocationList;
	/**
	 * Filled in the background by AsyncSQL from deviceDAL.
	 */
	private ArrayList<DeviceStatusSEModel> locationSEList;
	private AppData appData;
	/**
	 * SQLite key made of the id digits followed by the login type, e.g. user id 25 with type 0
	 * gives "250".
	 */
	private String userStr;
	/**
	 * Login type 0 takes the user id; any other type takes the device id.
	 */
	private int typeIdInt, userIdInt;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private DeviceDAL deviceDAL;
	private CaseData caseData;
	private Resources res;

	/**
	 * Resource id of the icon for the marker drawPoint is adding.
	 */
	private int IconId;
	/**
	 * Index of the selected device in the parallel lists; it starts at 0.
	 */
	private int mCount = 0;

	// MapFragment布局
	private MapFragment mapFragment;
	// 添加弹窗获取地图视图
	private MapWrapperLayout mapWrapperLayout;
	/**
	 * One inflated view reused for every marker's info window; getView looks up the popup views
	 * inside it, so it must exist first.
	 */
	private ViewGroup infoWindow;

	private View mPopupW;

	// 弹窗布局内的按钮btn
	private ImageView detailBtn;

	/**
	 * Touch listener on the popup button; getInfoWindow hands it the marker being shown.
	 */
	private OnInfoWindowElemTouchListener detailBtnListener;

	private OnInfoWindowElemTouchListener carDetailesBtnListener;

	// 标题及弹窗内显示的文字
	private TextView carsMonitor_tittleTxt, nameTxt, accTxt, statusTxt;

	private ImageView forwardBtn, backwardBtn, changeMapTypeBtn,
			getNowLocationBtn;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		context = this;
		caseData = new CaseData();
		LatLngList = new ArrayList<LatLng>();
		MarkList = new ArrayList<Marker>();
		inLocationList = new ArrayList<DeviceStatusModel>();
		appData = (AppData) getApplication();
		res = getResources();
		typeIdInt = appData.getLoginType();
		// 初始化地图标记点的布局
		mapFragment = (MapFragment) getFragmentManager().findFragmentById(
				R.id.GoogleMap);
		mapWrapperLayout = (MapWrapperLayout) findViewById(R.id.map_relative_layout);
		googleMap = mapFragment.getMap();
		mapWrapperLayout.init(googleMap,
				getPixelsFromDp(this, 59));
		// Inflated before getView runs, because getView looks up the popup's text views and button
		// in this layout.
		infoWindow = (ViewGroup) getLayoutInflater().inflate(
				R.layout.maplocation_popwindowlayout_basic, null);

		getView();

		// 对定位进行操作
		getLocation();
		try {
			mylastknowlocation = locationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
			// No provider is on, or no location permission was granted.
			e.printStackTrace();
		}
		// 位置变化时更新当前位置
		locationListener = new LocationListener() {

			// Only stores the fix; the own-position marker is redrawn only when the location
			// button is tapped.
			public void onLocationChanged(Location location) {

				if (location != null) {
					mylastknowlocation = location;
					Log.i("maplovation",
							"\ufffd\ufffd\ufffd\u00b5\u0136\ufffd\u03bb\ufffd\ufffd\ufffd\ufffd\u03aa\ufffd\ufffd"
									+ location.getLatitude() + "  "
									+ location.getLongitude());

				}

			}

			public void onProviderDisabled(String provider) {
			}

			public void onProviderEnabled(String provider) {

			}

			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

		};
		// 监听在弹出窗口里面按钮的点击事件
		detailBtnListener = new OnInfoWindowElemTouchListener(detailBtn,
				getResources().getDrawable(R.drawable.detail),
				getResources().getDrawable(R.drawable.detail)) {
			protected void onClickConfirmed(View v, Marker marker) {
			}
		};
		// 把监听事件和按钮绑定在一起
		detailBtn.setOnTouchListener(detailBtnListener);
		// 自定义信息窗口
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

			// Returning a non-null view makes the map use it as the whole window, so
			// getInfoContents is not consulted. The marker is bound to the button listener and the
			// wrapper so that touches on the button reach it.
			@Override
			public View getInfoWindow(Marker marker) {

				detailBtnListener.setMarker(marker);
				mapWrapperLayout.setMarkerWithInfoWindow(marker, infoWindow);

				return infoWindow;
			}

			@Override
			public View getInfoContents(Marker marker) {

				return null;
			}

		});

		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {

				// For a user login, the device at mCount (set by the last marker click or arrow
				// tap) is stored in appData before the tracking screen opens.
				if (typeIdInt == 0) {
					appData.setDeviceID(inLocationList.get(mCount).id);
					appData.setDeviceName(inLocationList.get(mCount).name);

				}
				Intent intent = new Intent(MapLocationActivity.this,
						TrackingTabhostActivity.class);
				startActivity(intent);

			}
		});

		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {

				// Returning true consumes taps on the own-position marker, so it gets no window or
				// camera move. Device titles are 1-based: title "3" gives mCount 2, and returning
				// false lets the map show that marker's window.
				if ("LocationMark".equals(marker.getTitle())) {
					return true;
				} else {
					mCount = Integer.parseInt(marker.getTitle()) - 1;
					showPopW(LatLngList.get(mCount));
					setView(mCount);
					return false;
				}

			}
		});

		googleMap.getUiSettings().setZoomControlsEnabled(true);

		getView();
		// 执行前进上一个操作，以下几个ImageView点击事件
		forwardBtn = (ImageView) findViewById(R.id.forwardBtn);
		forwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Steps to the previous device with wrap-around: with 4 points and mCount 0 it
				// goes to 3, and with one point it stays at 0.
				if (mCount != 0) {
					mCount = mCount - 1;
				} else if (LatLngList.size() > 1) {

					mCount = LatLngList.size() - 1;
				} else {

					mCount = 0;
				}

				// Both arrow buttons are hidden when no point was drawn, so this get is reached
				// only with a non-empty list.
				showPopW(LatLngList.get(mCount));
				setView(mCount);

			}
		});
		// 执行后退下一个操作
		backwardBtn = (ImageView) findViewById(R.id.backwardBtn);
		// 设置下一个点点击事件
		backwardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Steps to the next device with wrap-around: with 4 points and mCount 3 it goes
				// back to 0.
				if (LatLngList.size() > 1) {
					if (mCount == LatLngList.size() - 1) {
						mCount = 0;
					} else {
						mCount++;
					}
				} else {
					mCount = 0;
				}
				showPopW(LatLngList.get(mCount));
				setView(mCount);
			}
		});

		changeMapTypeBtn = (ImageView) findViewById(R.id.changeMapTypeBtn);
		changeMapTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Switches between hybrid and normal map types; both branches set the same icon.
				if (!setSatellite) {
					setSatellite = true;

					googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					changeMapTypeBtn.setImageResource(R.drawable.maptype);

				} else {
					setSatellite = false;

					googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					changeMapTypeBtn.setImageResource(R.drawable.maptype);

				}

			}
		});

		getNowLocationBtn = (ImageView) findViewById(R.id.getLocationBtn);
		// 设置个人位置定点方式
		getNowLocationBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The icon is set from the old mode before the flip.
				if (getManLocation) {
					getNowLocationBtn.setImageResource(R.drawable.manlocation);
				} else {
					getNowLocationBtn.setImageResource(R.drawable.carlocation);
				}
				getManLocation = !getManLocation;

				if (getManLocation) {
					try {
						// Asks for updates every 3000 ms or 1 m of movement, then uses the last
						// known fix. A GPS provider without signal yields null, hence the network
						// fallback.
						locationManager.requestLocationUpdates(provider, 3000, 1f,
								locationListener);
						mylastknowlocation = locationManager
								.getLastKnownLocation(provider);
						// 当provider是gps时，如果没有gps信号，那么mylastknowlocation就是null，改用网络定位
						if (mylastknowlocation == null) {
							mylastknowlocation = locationManager
									.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						}
					} catch (Exception e) {
						// No provider is on, or no location permission was granted: no fix.
						mylastknowlocation = null;
					}

					if (mylastknowlocation != null) {
						// Centre anchor puts the middle of the icon on the position. This view
						// uses zoom 15, while device popups use 17. The marker of an earlier
						// tap is replaced.
						if (manMarker != null) {
							manMarker.remove();
						}
						manMarker = googleMap
								.addMarker(
										new MarkerOptions()
												.position(
														new LatLng(
																mylastknowlocation
																		.getLatitude(),
																mylastknowlocation
																		.getLongitude()))
												.icon(BitmapDescriptorFactory
														.fromResource(R.drawable.manlocation))
												.anchor(0.5f, 0.5f)
												.title("LocationMark"));
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(new LatLng(
										mylastknowlocation.getLatitude(),
										mylastknowlocation.getLongitude()))
								.zoom(15).build();
						googleMap
								.animateCamera(CameraUpdateFactory
										.newCameraPosition(cameraPosition));
					} else {
						Toast.makeText(MapLocationActivity.this,
								R.string.warming_location, Toast.LENGTH_LONG).show();
					}

				} else if (!LatLngList.isEmpty()) {
					showPopW(LatLngList.get(mCount));
					setView(mCount);
				}

			}
		});

		try {

			// 读取数据库中的设备位置并显示
			deviceSQLiteDAL = new DeviceSQLiteDAL();
			// 判断是跟随所有车辆还是单个车辆跟踪，通过userstr进行参数传递
			if (typeIdInt == 0) {
				// This id, joined with the type into userStr, picks which rows the local store
				// returns.
				userIdInt = appData.getUserID();
			} else {
				userIdInt = appData.getDeviceID();
			}
			userStr = userIdInt + "" + typeIdInt;
			Log.i("MapLocation", "UserStr = " + userStr);
			// 将SQL里面的数据画在地图上
			drawPoint(getLocationList(userStr));
			// 显示当前设备的弹窗
			showPopW(LatLngList.get(mCount));

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 没有标记点时隐藏按钮
		if (LatLngList.size() == 0) {
			forwardBtn.setVisibility(View.GONE);
			backwardBtn.setVisibility(View.GONE);
		}
	}

	// 异步更新数据库中的设备数据
	class AsyncSQL extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... params) {
			// The task acts only for the location action string. It returns the fail tag if
			// anything threw, otherwise the success tag.
			int statusTag = Constant.ASYNCTASKBACK_TAG_SUCCESS;

			try {
				// The task acts only for this exact action string. It returns the success tag, or
				// the fail tag if anything threw.
				if (params[0]
						.equals(Constant.ASYNCTASK_LOCATION_ACTION)) {
					deviceDAL.getDeviceData(context, userIdInt, typeIdInt,
							isAll);

					locationSEList = new ArrayList<DeviceStatusSEModel>();
					locationSEList = deviceDAL.returnDeviceSEList();

					// Rows are overwritten only when the fetched list has as many entries as the
					// store holds for userStr; otherwise nothing is written.
					if (locationSEList.size() == deviceSQLiteDAL
							.selDeviceByDeviceNameRInt(context, userStr)) {
						for (int i = 0; i < locationSEList.size(); i++) {
							deviceSQLiteDAL.updateDevicesByDeviceIDAll(context,
									locationSEList.get(i), userStr);
						}
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
				statusTag = Constant.ASYNCTASKBACK_TAG_FAIL;
			}

			return statusTag;
		}

		@Override
		protected void onPostExecute(Integer statusTagInt) {
			switch (statusTagInt) {
			case Constant.ASYNCTASKBACK_TAG_SUCCESS:

				break;

			case Constant.ASYNCTASKBACK_TAG_FAIL:

				break;

			default:
				break;
			}

			super.onPostExecute(statusTagInt);
		}

	}

	// dp转换为像素
	public static int getPixelsFromDp(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 59 dp at density 1.5 gives
		// 88.5 + 0.5, so 89.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	// 获取最佳定位提供者
	private void getLocation() {
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		// Asks for fine accuracy at low power with cost allowed; getBestProvider with true
		// considers only enabled providers and returns null when none fits.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);

		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		provider = locationManager.getBestProvider(criteria, true);

	}

	// 从数据库读取设备位置列表
	private ArrayList<DeviceStatusModel> getLocationList(String userStr) {
		try {
			// The field gets a fresh list first, so if the query throws, an empty list is returned
			// and drawPoint draws nothing.
			locationList = new ArrayList<DeviceStatusModel>();
			locationList = deviceSQLiteDAL.getDeviceLocation(context, userStr);
			Log.i("MapLocation", "ListSize = " + locationList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return locationList;
	}

	/**
	 * Draws a marker for each usable row, skipping status 0 or 4 and coordinates stored exactly as
	 * "0.0" or "-1.0". A marker's title is the list size after the add, so titles follow drawn
	 * order: if row 0 is skipped, row 1 is titled "1".
	 */
	private void drawPoint(ArrayList<DeviceStatusModel> locationList) {
		int count = locationList.size();
		for (int i = 0; i < count; i++) {
			// 过滤掉状态为0或4以及坐标无效的设备
			if (!((locationList.get(i).status == 0)
					|| (locationList.get(i).status == 4)
					|| (locationList.get(i).lat.equals("0.0"))
					|| (locationList.get(i).lng.equals("0.0"))
					|| (locationList.get(i).lat.equals("-1.0")) || (locationList
					.get(i).lng.equals("-1.0")))) {
				// The icon name is the row's icon value with "_270" appended, resolved through
				// CaseData.
				IconId = caseData.returnIconInt(
						context,
						"icon",
						"status",
						locationList.get(i).icon
								+ "_270",
						1);

				LatLngList.add(new LatLng(Double
						.parseDouble(locationList.get(i).lat), Double
						.parseDouble(locationList.get(i).lng)));
				inLocationList.add(locationList.get(i));

				Log.i("MapLocation", "LatLngListSize = " + LatLngList.size());
				// 添加标记，标题为从1开始的序号
				Marker marker = googleMap.addMarker(new MarkerOptions()
						.position(
								new LatLng(Double
										.parseDouble(locationList.get(i).lat),
										Double.parseDouble(locationList.get(i).lng)))
						.icon(BitmapDescriptorFactory.fromResource(IconId))
						.infoWindowAnchor(0.5f, 0.5f).title("" + LatLngList.size()));

				MarkList.add(marker);
			}// End if
		}// End for

	}

	// 移动镜头到该点，只显示当前标记的信息窗口
	private void showPopW(LatLng latLng) {

		// Text and the shown window come from mCount, not from the latLng argument; callers pass
		// LatLngList.get(mCount) so the two agree. The zoom of 17 is closer than the own-position
		// view's 15.
		setView(mCount);
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(latLng).zoom(17).build();

		googleMap.animateCamera(CameraUpdateFactory
				.newCameraPosition(cameraPosition));

		// Opens only the selected marker's window and closes every other one.
		for (int i = 0; i < MarkList.size(); i++) {
			if (i == mCount) {
				MarkList.get(i).showInfoWindow();
			} else {
				MarkList.get(i).hideInfoWindow();
			}
		}

	}

	// 设置TextView文字内容，对应CaseData文件里的内容
	private void setView(int mCount) {
		// Fills the shared popup views from the device at the index; CaseData turns the acc and
		// status codes into display text.
		nameTxt.setText(inLocationList.get(mCount).name);

		accTxt.setText(res.getString(R.string.acc_statue)
				+ caseData.returnStr(context, "acc",
						inLocationList.get(mCount).acc));

		String statusStr = caseData.returnStr(context, "status",
				inLocationList.get(mCount).status);
		statusTxt.setText(statusStr);
	}

	// 获取popW布局ID
	private void getView() {

		// Finds the title bar text in the activity layout and the popup views inside infoWindow.
		carsMonitor_tittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		carsMonitor_tittleTxt.setVisibility(View.VISIBLE);
		carsMonitor_tittleTxt.setText(R.string.app_carsmonitorTittle);

		nameTxt = (TextView) infoWindow
				.findViewById(R.id.maploc_popcarstatus_name);
		accTxt = (TextView) infoWindow
				.findViewById(R.id.maploc_popcarstatus_acc);
		statusTxt = (TextView) infoWindow
				.findViewById(R.id.maploc_popcarstatus_status);

		detailBtn = (ImageView) infoWindow
				.findViewById(R.id.maploc_popcarstatus_btn);

	}

	protected void onPause() {
		try {
			// Stops updates while hidden; a null provider or missing listener only logs.
			locationManager.removeUpdates(locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	protected void onResume() {
		try {
			// Runs after onCreate too, so updates every 30 ms with no distance limit start even
			// before the location button is tapped; failures only log.
			locationManager.requestLocationUpdates(provider, 30, 0f,
					locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

}
