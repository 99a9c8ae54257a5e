/*
 * Hosts the login screen as two tabs that both run LoginActivity: the first for account login
 * (LoginType 0) and the second for number/IMEI login (LoginType 1). The account tab is selected
 * first. Pressing back asks for confirmation before closing.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;

import com.peltera.wetrax.R;

public class LoginTabhostActivity extends TabActivity
{
	private TabHost tabHost;
	private Resources res;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.logintabhost);
		tabHost = getTabHost();
		res = getResources();
		TabHost.TabSpec mTabSpec;
		View mView;
		
		// Both tabs start the same class. Only the "LoginType" extra changes the hints, the
		// remembered fields and the login mode used.
		Intent accountInetnt = new Intent(this, LoginActivity.class);
		Intent numberIMEIInetnt = new Intent(this, LoginActivity.class);
		accountInetnt.putExtra("LoginType", 0);
		numberIMEIInetnt.putExtra("LoginType", 1);
		
		
		mView = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) mView.findViewById(R.id.tabImage)).setImageResource(R.drawable.login_user_tab);
		// The tag names the tab inside the host. The indicator is the shared tab layout with only
		// its icon changed.
		mTabSpec = tabHost.newTabSpec("LoginByAccountId").setIndicator(mView).setContent(accountInetnt);
		tabHost.addTab(mTabSpec);

		mView = View.inflate(this, R.layout.maintabhost_tab, null);
		((ImageView) mView.findViewById(R.id.tabImage)).setImageResource(R.drawable.login_phone_tab);
		mTabSpec = tabHost.newTabSpec("LoginByNumberIMEI").setIndicator(mView).setContent(numberIMEIInetnt);
		tabHost.addTab(mTabSpec);
		
		tabHost.setCurrentTab(0);
		
	}
	/**
	 * Reads res, so onCreate must have run first. Confirm finishes this activity; cancel only
	 * closes the dialog.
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
		// Only back's key-down is caught. It returns false without calling super, so the default
		// back handling never sees that event; every other event is dispatched normally.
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
