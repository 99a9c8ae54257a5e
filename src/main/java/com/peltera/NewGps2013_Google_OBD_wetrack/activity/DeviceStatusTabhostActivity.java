/*
 * Hosts three tabs, all, online and offline, each running HomeActivity with a StatusType extra of
 * 0, 1 or 2, under a title bar with search and refresh buttons. The refresh button only sends a
 * REFRESHHOME_ACTION broadcast. Counts arrive through RefreshReceiver, which is registered in
 * onCreate and unregistered in onDestroy and rewrites each tab label with its number in brackets.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.wetrax.R;

public class DeviceStatusTabhostActivity extends TabActivity{

	private TabHost tabHost;
	/**
	 * Latest counts from the title broadcast; they start at 0 and are used only to build the tab
	 * labels.
	 */
	private int all, online, outline;

	private RefreshReceiver refreshReceiver;
	private ImageView selectBtn, refreshBtn;
	private TextView deviceListTittleTxt,
			allText, onlineText, outlineText;

	private Resources res;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
	    setContentView(R.layout.devicestatustabhost);
	    
	    refreshReceiver = new RefreshReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.REFRESHHOMETITLE_ACTION);
		// Registered before the tab label views exist, but onReceive runs on the main thread, so
		// it cannot fire until onCreate has returned and the labels are set.
		registerReceiver(refreshReceiver,filter);
		
	    tabHost = getTabHost();
	    res = getResources();
	    
	    // All three tabs launch the same activity; only the StatusType extra tells them apart.
	    Intent allInetnt = new Intent(this,HomeActivity.class); 
	    Intent onLineInetnt = new Intent(this,HomeActivity.class);
	    Intent offLineInetnt = new Intent(this,HomeActivity.class);
	    
	    allInetnt.putExtra("StatusType", 0);
	    onLineInetnt.putExtra("StatusType", 1);
	    offLineInetnt.putExtra("StatusType", 2);
	    
	    //选项卡1  
        View tab0 = View.inflate(this, R.layout.statustabhost_tab, null);  
        allText = (TextView) tab0.findViewById(R.id.statustabText);
        // Plain label until the first count broadcast arrives and appends a number.
        allText.setText(R.string.app_all);
        
        TabHost.TabSpec spec0 = tabHost.newTabSpec("all")  
                .setIndicator(tab0)  
                //TabSpec是需要绑定内容的，可以是放View，也可以放另一个Activity  
                .setContent(allInetnt);  
        tabHost.addTab(spec0);  
        
      //选项卡2  
        View tab1 = View.inflate(this, R.layout.statustabhost_tab, null);
        onlineText = (TextView) tab1.findViewById(R.id.statustabText);
        onlineText.setText(R.string.app_online);
        
        TabHost.TabSpec spec1 = tabHost.newTabSpec("online")  
                .setIndicator(tab1)  
                .setContent(onLineInetnt);  
        tabHost.addTab(spec1);  
      
      //选项卡3  
        View tab2 = View.inflate(this, R.layout.statustabhost_tab, null);  
        outlineText = (TextView) tab2.findViewById(R.id.statustabText);
        outlineText.setText(R.string.app_offline);
        
        TabHost.TabSpec spec2 = tabHost.newTabSpec("offline")  
                .setIndicator(tab2)  
                .setContent(offLineInetnt);  
        tabHost.addTab(spec2);  
     
        tabHost.setCurrentTab(0);
        
        // The shared title bar's left button serves as search here and its right button as
        // refresh.
        selectBtn =(ImageView) findViewById(R.id.main_title_button_left);
		selectBtn.setVisibility(View.VISIBLE);
		selectBtn.setImageResource(R.drawable.search_btn);
		
		refreshBtn = (ImageView) findViewById(R.id.main_title_button_right);
		refreshBtn.setVisibility(View.VISIBLE);
		refreshBtn.setImageResource(R.drawable.refresh_btn);
		
        deviceListTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
        deviceListTittleTxt.setVisibility(View.VISIBLE);
        deviceListTittleTxt.setText(R.string.app_devicelistTittle);
        
        selectBtn.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(DeviceStatusTabhostActivity.this,SearchActivity.class);
                startActivity(intent);
            }

        });
        
       refreshBtn.setOnClickListener(new android.view.View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The broadcast carries only the action, with no extras.
                Intent refreshIntent = new Intent();
                refreshIntent.setAction(Constant.REFRESHHOME_ACTION);
                sendBroadcast(refreshIntent);
            }
           
       });
        
	}

	@Override
	protected void onDestroy() {
		// Matches the registration in onCreate; skipping this leaks the receiver, and
		// unregistering twice throws, so the two must stay paired.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}
	
	public class RefreshReceiver extends BroadcastReceiver{
		/**
		* 接收设备数量广播，更新各选项卡标题
		*/
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Constant.REFRESHHOMETITLE_ACTION)){
				// Bundle.getInt returns 0 for a missing key, so an absent count shows as [0]. With
				// all 12, online 5 and outline 7, each label becomes its string resource followed
				// by [12], [5] and [7].
				all = intent.getExtras().getInt("all");
				online = intent.getExtras().getInt("online");
				outline = intent.getExtras().getInt("outline");
				allText.setText(res.getText(R.string.app_all) + "[" + all + "]");
				onlineText.setText(res.getText(R.string.app_online) + "[" + online + "]");
				outlineText.setText(res.getText(R.string.app_offline) + "[" + outline + "]");
				Log.i("DeviceStatusTabhostActivityRefreshReceiver", "all=" + all + "  online=" + online + "  outline" + outline);
			}
		}
		
	}
}
