/*
 * Main screen after login. It first registers push through AppData.initJPush, using the user id
 * for login type 0 or the device id for type 1. Both values are stored in AppData by LoginActivity
 * before it starts this activity. It then builds four tabs: device status, map, warnings and more,
 * with home selected. Next it requests the storage and location permission groups at runtime.
 * Pressing back asks for confirmation before finishing.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.List;

public class MainTabhostActivity extends TabActivity
{
	private Resources res;
	private TabHost tabHost;
	private AppData appData;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabhost);
		appData = (AppData)getApplicationContext();
		Log.i("loginType", "loginType=" + appData.getLoginType());
		// Type 0 registers with the user id and type 1 with the device id. Any other value skips
		// registration.
		if(appData.getLoginType() == 0)
		{
			try
			{
				appData.initJPush(appData.getUserID());
				Log.i("Login", "UsserID");
			}
			catch (Exception e) 
			{
				// A failed registration is only logged, so the tabs below are still built.
				e.printStackTrace();
			}
		}
		else if(appData.getLoginType() == 1)
		{
			try
			{
				appData.initJPush(appData.getDeviceID());
				Log.i("Login", "DeviceID");
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		tabHost = getTabHost();
		res = getResources();
		TabHost.TabSpec mTabSpec;
		View mView = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) mView.findViewById(R.id.tabImage)).setImageResource(R.drawable.home_tab);
		((TextView) mView.findViewById(R.id.tabDownTxt)).setText(R.string.app_home);
		
		// Each tab inflates its own indicator view, because a view can have only one parent. The
		// tag strings "home", "map", "warm" and "more" name the tabs.
		mTabSpec = tabHost.newTabSpec("home")
				.setIndicator(mView)
				.setContent(new Intent(this, DeviceStatusTabhostActivity.class));
		tabHost.addTab(mTabSpec);
		
		
		mView = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) mView.findViewById(R.id.tabImage)).setImageResource(R.drawable.carsmonitor_tab);
		((TextView) mView.findViewById(R.id.tabDownTxt)).setText(R.string.app_map);
		
		mTabSpec = tabHost.newTabSpec("map")
				.setIndicator(mView)
				.setContent(new Intent(this, MapLocationActivity.class));
		tabHost.addTab(mTabSpec);
		
		mView = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) mView.findViewById(R.id.tabImage)).setImageResource(R.drawable.warn_tab);
		((TextView) mView.findViewById(R.id.tabDownTxt)).setText(R.string.app_warning);

		mTabSpec = tabHost.newTabSpec("warm")
				.setIndicator(mView)
				.setContent(new Intent(this, WarmActivityNew.class));
		tabHost.addTab(mTabSpec);
		
		mView = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) mView.findViewById(R.id.tabImage)).setImageResource(R.drawable.more_tab);
		((TextView) mView.findViewById(R.id.tabDownTxt)).setText(R.string.app_more);
		
		mTabSpec = tabHost.newTabSpec("more")
				.setIndicator(mView)
				.setContent(new Intent(this, MoreActivity.class));
		tabHost.addTab(mTabSpec);
		
		tabHost.setCurrentTab(0);


		//请求存储和定位的运行时权限
		AndPermission.with(this)
				.runtime()
				.permission( Permission.Group.STORAGE,Permission.Group.LOCATION)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> data) {
					}
				}).onDenied(new Action<List<String>>() {
			@Override
			public void onAction(List<String> data) {

			}
		}).start();
	}
	/**
	 * Confirm-to-exit dialog. It reads res, which onCreate sets.
	 */
	protected void dialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		builder.setMessage(res.getText(R.string.app_suretoexit));
		builder.setTitle(res.getText(R.string.app_prompt));
		builder.setPositiveButton(res.getText(R.string.app_confirm),
				new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();
						finish();
					}
				});
		builder.setNegativeButton(res.getText(R.string.app_cancel),
				new android.content.DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int whichButton) 
					{
						dialog.dismiss();
					}
				});
		builder.create().show();

	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		boolean dispatchKeyEventBool;
		// Back's key-down opens the exit dialog and returns false without calling super. All other
		// events go to the default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) 
		{
			dialog();
			dispatchKeyEventBool = false;
		}
		else 
		{
			dispatchKeyEventBool = super.dispatchKeyEvent(event);
		}
		return dispatchKeyEventBool;
	}
}
