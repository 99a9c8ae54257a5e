/*
 * Searches the locally stored devices and opens the tracking tabs for the one picked. onCreate
 * builds the account key and wires the search button to query DeviceSQLiteDAL and replace
 * deviceList. SearchAdapter always draws whatever list deviceList currently refers to. An item
 * click copies the chosen device's fields into AppData before starting TrackingTabhostActivity. No
 * network call is made, so results come only from the local store under the key.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.wetrax.R;

import java.util.ArrayList;

/**
 * Searches the stored devices of the logged-in account by name or plate.
 */
public class SearchActivity extends Activity {
	/**
	 * Kept in a field because the item click handler decides by it whether to change the selected
	 * device.
	 */
	private int typeIdInt;
	private String userStr;
	private AppData appData;
	private CaseData caseData;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	/**
	 * Starts empty, so the list shows no rows before the first search; each search swaps in a new
	 * list rather than changing this one.
	 */
	private ArrayList<DeviceStatusModel> deviceList = new ArrayList<DeviceStatusModel>();
	private SearchAdapter searchAdapter;
	private TextView searchTittleTxt;
	private ImageView backBtn;
	private EditText searchEdit;
	private Button searchBtn;
	private ListView searchLv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search);
		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		deviceSQLiteDAL = new DeviceSQLiteDAL();
		typeIdInt = appData.getLoginType();
		// Same key as HomeActivity: id followed by login type.
		userStr = (typeIdInt == 0 ? appData.getUserID() : appData.getDeviceID()) + "" + typeIdInt;

		searchTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		searchTittleTxt.setText(R.string.search_title);
		searchTittleTxt.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchLv = (ListView) findViewById(R.id.search_list);
		searchAdapter = new SearchAdapter();
		searchLv.setAdapter(searchAdapter);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed first, so input of only spaces counts as empty and shows the search_null
				// toast.
				String conditionStr = searchEdit.getText().toString().trim();
				if (conditionStr.equals("")) {
					Toast.makeText(SearchActivity.this, R.string.search_null, 3000).show();
				} else {
					// The adapter reads the field on each call, so after this assignment
					// notifyDataSetChanged redraws from the new results.
					deviceList = deviceSQLiteDAL.searchDevice(SearchActivity.this, conditionStr, userStr);
					searchAdapter.notifyDataSetChanged();
				}
			}
		});
		searchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the same deviceList the adapter drew, because both read the
				// field.
				DeviceStatusModel device = deviceList.get(position);
				// As HomeActivity's child click: only a user login picks the device.
				if (typeIdInt == 0) {
					appData.setDeviceID(device.id);
					appData.setDeviceName(device.name);
				}
				// Unlike id and name, these flags and the IMEI are set for every login type.
				appData.setIsGT08(device.isGT08);
				appData.setIsShowAcc(device.isShowAcc);
				appData.setIMEI(device.IMEI);
				startActivity(new Intent(SearchActivity.this, TrackingTabhostActivity.class));
			}
		});
	}

	class SearchAdapter extends BaseAdapter {
		public int getCount() {
			return deviceList.size();
		}

		public Object getItem(int position) {
			return deviceList.get(position);
		}

		/**
		 * Row ids are just positions, so they change when a new search replaces the list.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when the ListView has no recycled view; every field is set
			// again below, so old values never show.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.search_item, null);
			}
			DeviceStatusModel device = deviceList.get(position);
			String carStr = device.car;
			// A null or empty plate shows the app_nocarnumber text instead of a blank.
			if (carStr == null || carStr.length() == 0) {
				carStr = getString(R.string.app_nocarnumber);
			}
			((TextView) convertView.findViewById(R.id.search_item_name)).setText(device.name);
			((TextView) convertView.findViewById(R.id.search_item_car)).setText(carStr);
			((TextView) convertView.findViewById(R.id.search_item_status)).setText(caseData.returnStr(SearchActivity.this, "status", device.status));
			return convertView;
		}
	}
}
