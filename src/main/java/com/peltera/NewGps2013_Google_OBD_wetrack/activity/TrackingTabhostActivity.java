package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.wetrax.R;

/**
 * Tab host for one device, the one AppData holds: tracking, history time picker and driving.
 */
public class TrackingTabhostActivity extends TabActivity {
	private TabHost tabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		tabHost = getTabHost();
		addTab("tracking", R.string.app_tracking, TrackingActivity.class);
		addTab("history", R.string.tracking_tab_history, DeviceHistoryTimePickerActivity.class);
		addTab("driving", R.string.driving_drivingTittle, DrivingActivity.class);
		tabHost.setCurrentTab(0);
	}

	// No tab drawable fits these tabs, so the indicator shows only its text.
	private void addTab(String tag, int textId, Class<?> cls) {
		View mView = View.inflate(this, R.layout.maintabhost_tab, null);
		mView.findViewById(R.id.tabImage).setVisibility(View.GONE);
		((TextView) mView.findViewById(R.id.tabDownTxt)).setText(textId);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(mView).setContent(new Intent(this, cls)));
	}
}
