/*
 * Shows the logged-in account's devices, grouped in an expandable list, from a local SQLite cache
 * that is refreshed from the network. On create and on each REFRESHHOME_ACTION broadcast,
 * compareOperateTime either reads only the cache or starts a fetch. A fetch runs on a pool thread
 * (getDataListThread), which posts to one of two main-thread Handlers; each starts an AsyncLoader
 * that writes the results into SQLite and, back on the main thread, reloads the list, broadcasts
 * the all/online/offline counts and stores fetch times in SharedPreferences. Tapping a device
 * copies its details into AppData and opens TrackingTabhostActivity. Cache rows and preference
 * keys are scoped by the id and login type.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GroupDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GroupSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusSEModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserGroupModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.wetrax.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeActivity extends Activity {
	/**
	 * Mode last handed to AsyncLoader by one of the two Handlers, either GETALLDATA or
	 * GETSTATUSDATA.
	 */
	private int asyncTaskInt;	
	/**
	 * Holds the device id instead when typeIdInt is not 0 (see onCreate).
	 */
	private int userIdInt;//用户id
	/**
	 * Login type from AppData; only type 0 lets a tapped device replace the device id and name in
	 * AppData.
	 */
	private int typeIdInt;
	/**
	 * Status filter from the "StatusType" extra, 0 when absent; only 0 lets compareOperateTime
	 * fetch from the network, other values just read the cache.
	 */
	private int statusInt;
	/**
	 * Key scoping every SQLite row: the id followed by the login type, e.g. id 12 with type 0
	 * gives "120".
	 */
	private String userStr;
	/**
	 * Result code of deviceDAL.returnState(); 0 is the only value that leads to the device list
	 * being stored.
	 */
	private int stateDevice;
	private int stateGroup;
	/**
	 * Device counts from selDeviceByDeviceStatus with status 0, 1 and 2, broadcast as the extras
	 * "all", "online" and "outline".
	 */
	private int all;
	private int online;
	private int outline;
	/**
	 * Mode codes passed to AsyncLoader.execute and returned as its result, so onPostExecute knows
	 * which timestamps to store.
	 */
	private final int GETALLDATA=0;
	private final int GETSTATUSDATA=1;
	/**
	 * Chooses a full fetch (true) or a status-only fetch (false); read on the pool thread in
	 * getDataListThread when it runs.
	 */
	private boolean isAll=true;
	
	private SharedPreferences sp;
	/**
	 * Preferences file holding the "firstUse_", "getAllDataLastTime_" and "getStatusDataLastTime_"
	 * keys, each suffixed with the id and login type.
	 */
	private final String PREFS_NAME = "FIRSTUSE";//首次登陆
	
	private RefreshReceiver refreshReceiver;
	
	private Resources res;
	private String toastStr;
	private int imageId;
	private AppData appData;
	private CaseData caseData;	
	private DeviceDAL deviceDAL;
	private DeviceSQLiteDAL deviceSQLiteDAL;
	private GroupDAL groupDAL;
	private GroupSQLiteDAL groupSQLiteDAL;
	
	/**
	 * Parallel lists: deviceData.get(i) holds the devices of groupData.get(i); the adapter indexes
	 * both by group position, so they are rebuilt together.
	 */
	private	ArrayList<UserGroupModel> groupData;
	private	ArrayList<ArrayList<DeviceStatusModel>> deviceData; 
	
	private DeviceExpandableListAdapter deviceExpandableListAdapter;
	private ExpandableListView deviceExpandableListView;
	
	private ExecutorService executorService;
	
	/**
	 * Created in onCreate on the main thread, so their messages are handled there.
	 */
	private Handler getDataListHandler;
	private Handler getStutsListHandler;
	private ProgressDialog mProgressDialogDownload;
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		res=getResources();
		executorService=Executors.newCachedThreadPool();
		statusInt=getIntent().getIntExtra("StatusType", 0);
		caseData=new CaseData();
		appData=(AppData)getApplicationContext();
		refreshReceiver=new RefreshReceiver();
		typeIdInt=appData.getLoginType();
		if(typeIdInt==0){
			userIdInt=appData.getUserID();
		}
		else{
			userIdInt=appData.getDeviceID();
		}
		
		userStr=userIdInt+""+typeIdInt;
		deviceSQLiteDAL=new DeviceSQLiteDAL();
		groupSQLiteDAL=new GroupSQLiteDAL();
		deviceDAL=new DeviceDAL();
		groupDAL=new GroupDAL();
		groupData=new ArrayList<UserGroupModel>();
		getDataListHandler=new GetDataListHandler();
		getStutsListHandler=new GetStutsListHandler();
		// The adapter reads groupData and deviceData from this activity at draw time, so it only
		// needs notifyDataSetChanged after they change.
		deviceExpandableListAdapter=new DeviceExpandableListAdapter(this);
		deviceExpandableListView=(ExpandableListView)this.findViewById(R.id.deviceExList);
		deviceExpandableListView.setAdapter(deviceExpandableListAdapter);
		// Built on the parent activity's context from getParent(), not on this activity.
		mProgressDialogDownload=new ProgressDialog(this.getParent());
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialogDownload.setCancelable(true);  
		sp=this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing key counts as first use, so a new id and login type pair starts with a full
		// fetch.
		boolean firstUse=sp.getBoolean("firstUse_"+userIdInt+typeIdInt, true);
		compareOperateTime(statusInt,firstUse);
		// The default arrow is removed; getGroupView draws its own up or right icon.
		deviceExpandableListView.setGroupIndicator(null);
		deviceExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()   
		{  
		  public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id)   
		  {  
			  // Device logins keep the device id they logged in with; only user logins switch to
			  // the tapped device.
			  if(typeIdInt==0)
			  {
				  appData.setDeviceID(deviceData.get(groupPosition).get(childPosition).id);
				  appData.setDeviceName(deviceData.get(groupPosition).get(childPosition).name);	
			  }
			  appData.setIsGT08(deviceData.get(groupPosition).get(childPosition).isGT08);
			  appData.setIsShowAcc(deviceData.get(groupPosition).get(childPosition).isShowAcc);
			  appData.setIMEI(deviceData.get(groupPosition).get(childPosition).IMEI); 
			  Log.i("WebServiceObject", "sn:"+deviceData.get(groupPosition).get(childPosition).IMEI+"acc:"+deviceData.get(groupPosition).get(childPosition).isShowAcc);
			  Intent intent=new Intent(HomeActivity.this,TrackingTabhostActivity.class);
			  startActivity(intent);						  		
			  return false;  
		  }  
		});
		
	}
	/**
	 * Reloads groups, then the devices of each group, from SQLite, refreshes the list and opens
	 * the first group; any failure is printed and swallowed.
	 */
	private void getDataAndNotifid(){
		try {
			this.getDeviceData(this.getGroupData());	
			deviceExpandableListAdapter.notifyDataSetChanged();
			deviceExpandableListView.expandGroup(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Adds the default group for userStr only when none exists, so calling it again does not store
	 * a second one.
	 */
	private void checkGroupDefaultAdd(){
		try {
			if(groupSQLiteDAL.selDefaultGroupByUserIdRInt(this, userStr)==0){
				groupSQLiteDAL.addGroupDefault(this, userStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The dialog shown here is dismissed by AsyncLoader once the stored data has been reloaded.
	 */
	private void getDataFromNet(){
			mProgressDialogDownload.show();
			executorService.submit(new getDataListThread());
	}
	/**
	 * On a query failure the previous groupData list is returned unchanged.
	 */
	private ArrayList<UserGroupModel> getGroupData(){
		try {
			groupData=groupSQLiteDAL.selAllGroup(this, userStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groupData;
	}
	/**
	 * Queries each group in order with the current statusInt filter, so deviceData lines up with
	 * groupData by index, then recounts devices by status and broadcasts the totals for the title.
	 */
	private ArrayList<ArrayList<DeviceStatusModel>> getDeviceData(ArrayList<UserGroupModel> groupData){
		try {
			 deviceData=new ArrayList<ArrayList<DeviceStatusModel>>();	
			 deviceSQLiteDAL=new DeviceSQLiteDAL();
			 for(int i=0;i<groupData.size();i++){
				 deviceData.add(deviceSQLiteDAL.selDeviceByGroupIDAndStatusInt(this, groupData.get(i).id,statusInt,userStr));	 
			 }
			 all=deviceSQLiteDAL.selDeviceByDeviceStatus(this, userStr, 0);
			 online=deviceSQLiteDAL.selDeviceByDeviceStatus(this, userStr, 1);
			 outline=deviceSQLiteDAL.selDeviceByDeviceStatus(this, userStr, 2);
			 Intent intent=new Intent();
			 intent.setAction(Constant.REFRESHHOMETITLE_ACTION);
			 intent.putExtra("all", all);
			 intent.putExtra("online", online);
			 intent.putExtra("outline", outline);
			 sendBroadcast(intent);
               } catch (Exception e) {
		     e.printStackTrace();
	    }
		return deviceData;
	}
	/**
	 * Uses the same pattern that compareTimeStr parses; returns null if formatting fails.
	 */
	private String getNowTimeStr(){
		String nowTimeStr=null; 
		try {
			SimpleDateFormat  formatter = new SimpleDateFormat  ("yyyy-MM-dd HH:mm:ss");   
			Date  curDate  =  new  Date(System.currentTimeMillis());//获取当前时间    
			nowTimeStr  =  formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTimeStr;
	}
	/**
	 * Returns whole minutes from lastTimeStr to nowTimeStr, truncated: "10:00:00" to "11:05:30"
	 * gives 65. If either string fails to parse, the exception is caught and 0 is returned.
	 */
	private int compareTimeStr(String lastTimeStr,String nowTimeStr){
		int diffInt=0;
		 DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		  Date d1;
		try {
			d1 = df.parse(nowTimeStr);
	        Date d2 = df.parse(lastTimeStr);  
	        diffInt=(int)((d1.getTime() - d2.getTime())/ (60 * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return diffInt;
	}
	/**
	 * Picks how to refresh: first use or a full fetch 60 or more minutes old reloads everything;
	 * otherwise a status fetch older than 2 minutes fetches status only; a newer one still
	 * fetches, keeping isAll as it was.
	 */
	private void compareOperateTime(int statusInt,boolean firstUse){
		int diffInt;
		try {
			if(statusInt==0){
				if(firstUse){
					// Cleared before fetching, so later calls go by the stored timestamps even if
					// this fetch fails.
					sp.edit().putBoolean("firstUse_"+userIdInt+typeIdInt, false).commit();
					checkGroupDefaultAdd();
					getDataFromNet();
				}
				else{
					diffInt=this.compareTimeStr(sp.getString("getAllDataLastTime_"+userIdInt+typeIdInt, null), getNowTimeStr());
					// Example: a last full fetch 75 minutes ago gives 75, so groups are cleared
					// and refetched in full; 30 minutes ago falls through to the status check.
					if(diffInt>=60)
					{
						isAll=true;
						// Groups are cleared here; stored devices are replaced later in
						// AsyncLoader when the device state is 0.
						groupSQLiteDAL.delGroupByUserId(this, userStr);
						checkGroupDefaultAdd();
						getDataFromNet();
					}
					else
					{
						diffInt=this.compareTimeStr(sp.getString("getStatusDataLastTime_"+userIdInt+typeIdInt, null), getNowTimeStr());
						// Example: a last status fetch 5 minutes ago gives 5, above 2, so only
						// status is fetched.
						if(2<diffInt)
						{
							isAll=false;
							getDataFromNet();	
						}
						else
						{
							getDataFromNet();
						}
					}
				}
			}
			else{
				// A non-zero status filter shows only what SQLite already holds.
				getDataAndNotifid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {	
			try {
				// The list is reread from SQLite on every resume, so data stored while the
				// activity was away appears.
				getDataAndNotifid();	
				IntentFilter filterRefresh = new IntentFilter();  
		        filterRefresh.addAction(Constant.REFRESHHOME_ACTION);  
		        // Registered here and unregistered in onPause, so refresh broadcasts are handled
		        // only while the activity is in the foreground.
		        registerReceiver(refreshReceiver, filterRefresh);  
			} catch (Exception e) {
				e.printStackTrace();
			}					
		super.onResume();
	}
	@Override
	protected void onPause() {			
		// Must stay paired with the registration in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(refreshReceiver);
		super.onPause();
	}
	public class RefreshReceiver extends BroadcastReceiver  
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{  
		        if(intent.getAction().equals(Constant.REFRESHHOME_ACTION))
		        {    	
		        	// Rereads the flag, since the first refresh has already set it to false.
		        	boolean firstUse=sp.getBoolean("firstUse_"+userIdInt+typeIdInt, true);
		        	compareOperateTime(statusInt,firstUse);		              
		        }   		       	      
		}
		
	}
	/**
	 * Writes the fetched data into SQLite off the main thread; the mode it returns picks the
	 * follow-up in onPostExecute.
	 */
	class AsyncLoader extends AsyncTask<Integer, Integer, Integer>{

		@Override
		protected Integer doInBackground(Integer... params) {				
			if(params[0]==GETALLDATA)
			{	
				try{	
					stateDevice=deviceDAL.returnState();
					Log.i("AsyncLoader", "stateDevice="+stateDevice);
					if(stateDevice==0)
					{       			
						// All devices of userStr are removed before the fresh list is inserted, so
						// devices gone from the server disappear locally.
						deviceSQLiteDAL.delDeviceByUserStr(HomeActivity.this, userStr);	                		
		        		ArrayList<DeviceStatusModel> devicelist=deviceDAL.returnDeviceList();
		        		Log.i("AsyncLoader", "devicelist.size()="+devicelist.size());
		        		for(int i=0;i<devicelist.size();i++){
		        			Log.i("AsyncLoader", ""+devicelist.get(i).name+"  "+devicelist.get(i).lat+" "+devicelist.get(i).car);
		        			deviceSQLiteDAL.addDevices(HomeActivity.this, devicelist.get(i),userStr);
		        		}	                		
	                }
					else
					{
						// A non-zero state is turned into a message through CaseData and shown as
						// a toast; the stored devices are left untouched.
						toastStr=caseData.returnStr(HomeActivity.this,"state", stateDevice);
						// Shown from the main thread; this task's thread has no Looper for a Toast.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(HomeActivity.this, toastStr, 5000).show();
							}
						});
					}			
					stateGroup=groupDAL.returnState();
					if(stateGroup==0)
	                {   
	                	// Replaced like the devices: a refresh within 2 minutes fetches in full
	                	// without clearing them first, so adding alone would store every group twice.
	                	groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
	                	checkGroupDefaultAdd();
	                	ArrayList<UserGroupModel> grouplist=groupDAL.returnGroupList();
	                	for(int i=0;i<grouplist.size();i++){
	                		groupSQLiteDAL.addGroup(HomeActivity.this, grouplist.get(i),userStr);
	                	}	                					
	                }                
				}
				catch(Exception ex){
					ex.printStackTrace();
				}			
			}else if(params[0]==GETSTATUSDATA)
			{	
				try{
					stateDevice=deviceDAL.returnState();
					stateGroup=groupDAL.returnState();
					// Empty lists and zero counts stand in when a state is not 0, which makes the
					// count check below fail.
					ArrayList<DeviceStatusSEModel> deviceSElist=new ArrayList<DeviceStatusSEModel>();
					ArrayList<UserGroupModel> grouplist=new ArrayList<UserGroupModel>();
					int deviceSElistCount=0;
					int grouplistCount=0;
					if(stateDevice==0)
					{     					
	        			 deviceSElist=deviceDAL.returnDeviceSEList();
	        			 deviceSElistCount=deviceSElist.size();	  	                		
	                }
					
					if(stateGroup==0)
	                {   
	                	grouplist=groupDAL.returnGroupList();
	                	grouplistCount=grouplist.size();
	                }    
					// Counts what SQLite already holds for userStr, to see whether the fetched
					// lists still match it.
					int deviceCount=deviceSQLiteDAL.selDeviceByDeviceNameRInt(HomeActivity.this, userStr);
					int groupCount=groupSQLiteDAL.selGroupByUserIdRInt(HomeActivity.this, userStr);
					// The local count includes the default group, hence the +1: 3 server groups
					// and 10 devices match 4 stored groups and 10 stored devices.
					if(deviceSElistCount==deviceCount&&(grouplistCount+1)==groupCount)
					{
						for(int i=0;i<deviceSElist.size();i++){
							// Counts match, so each stored device is updated in place from its
							// status record.
							deviceSQLiteDAL.updateDevicesByDeviceIDAll(HomeActivity.this, deviceSElist.get(i),userStr);
						}	
					}
					else
					{
						// Counts differ, so this falls back to a full reload: groups are cleared,
						// the default group is added back, and a full fetch starts.
						isAll=true;
						groupSQLiteDAL.delGroupByUserId(HomeActivity.this, userStr);
						checkGroupDefaultAdd();
						getDataFromNet();	
					}
					
				}catch(Exception ex)
				{
					// On failure, falls back to showing whatever SQLite holds, on the main thread.
					ex.printStackTrace();
					runOnUiThread(new Runnable() {
						public void run() {
							getDataAndNotifid();	
							mProgressDialogDownload.dismiss();
						}
					});
				}
			}
			// The mode is returned unchanged so onPostExecute can branch on it.
			return params[0];
		}		
		@Override
		protected void onPostExecute(Integer result) {
			try {
				all=deviceSQLiteDAL.selDeviceByDeviceStatus(HomeActivity.this, userStr, 0);
				Log.i("getDeviceData", all+"AsyncLoader\u022b\ufffd\ufffd");
				online=deviceSQLiteDAL.selDeviceByDeviceStatus(HomeActivity.this, userStr, 1);
				Log.i("getDeviceData", online+"AsyncLoader\ufffd\ufffd\ufffd\ufffd");
				outline=deviceSQLiteDAL.selDeviceByDeviceStatus(HomeActivity.this, userStr, 2);
				Log.i("getDeviceData", outline+"AsyncLoader\ufffd\ufffd\ufffd\ufffd");
				Intent intent=new Intent();
				intent.setAction(Constant.REFRESHHOMETITLE_ACTION);
				intent.putExtra("all", all);
				intent.putExtra("online", online);
				intent.putExtra("outline", outline);
				sendBroadcast(intent);
				if(result==GETALLDATA)
				{	
					mProgressDialogDownload.dismiss();
					getDataAndNotifid();	
					// A full fetch also counts as a status fetch, so the next refresh within 2
					// minutes does not ask for status again.
					sp.edit().putString("getAllDataLastTime_"+userIdInt+typeIdInt, getNowTimeStr()).commit();	
					sp.edit().putString("getStatusDataLastTime_"+userIdInt+typeIdInt, getNowTimeStr()).commit();
				}
				else if(result==GETSTATUSDATA)
				{	
					getDataAndNotifid();
					// Only the status time moves, so the 60-minute full-reload clock keeps running
					// from the last full fetch.
					sp.edit().putString("getStatusDataLastTime_"+userIdInt+typeIdInt, getNowTimeStr()).commit();						
					mProgressDialogDownload.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mProgressDialogDownload.dismiss();
			}
		
			super.onPostExecute(result);
		}
	}
	/**
	 * Asks the two DAL objects to fetch device and then group data, then posts an empty message to
	 * the Handler matching isAll; that Handler starts the AsyncLoader that stores what they hold.
	 */
	class getDataListThread implements Runnable{

		@Override
		public void run() {
			// Gives this pool thread a Looper, so code running on it can create Handlers or
			// Toasts. The loop ends once the messages queued by then are handled, which frees the
			// thread for the pool; a reused thread keeps the Looper it was given.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
            try {  
            	// isAll is read now, when the pool runs this task, so the value set before submit
            	// decides the kind of fetch.
            	deviceDAL.getDeviceData(HomeActivity.this,userIdInt,typeIdInt,isAll);
            	groupDAL.getGroupData(HomeActivity.this, userIdInt);  
            	if(isAll){           			
	                Message msg=getDataListHandler.obtainMessage();
	                getDataListHandler.sendMessage(msg);           		
            	}             	
            	else{           		
            		Message msg=getStutsListHandler.obtainMessage();
	                getStutsListHandler.sendMessage(msg);
            	}            	
            } catch (Exception ex) { 
               ex.printStackTrace(); 
            }      
            Looper.myLooper().quitSafely();
            Looper.loop(); 
		}
		
	}
	
	/**
	 * Starts a full-mode AsyncLoader on the main thread, where AsyncTask.execute is to be called.
	 */
	class GetDataListHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			asyncTaskInt=GETALLDATA;
			new AsyncLoader().execute(GETALLDATA);			
		}
		
	}
	/**
	 * Starts a status-mode AsyncLoader, the same way as GetDataListHandler.
	 */
	class GetStutsListHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			asyncTaskInt=GETSTATUSDATA;
			new AsyncLoader().execute(asyncTaskInt);			
		}
		
	}
	/**
	 * Groups come from groupData and the children of group i from deviceData.get(i); positions
	 * double as ids.
	 */
	class DeviceExpandableListAdapter extends BaseExpandableListAdapter {
		 HomeActivity homeActivity;
		    
		    public DeviceExpandableListAdapter(HomeActivity homeActivity) {				
				this.homeActivity=homeActivity;
			}
	 public Object getChild(int groupPosition, int childPosition) {
		return deviceData.get(groupPosition).get(childPosition);
	}

	 public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	 public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		 DevicesView devicesView;
		 // A Child view contains an image and 3 text views
		 if (convertView == null) {
			 LayoutInflater inflater=(LayoutInflater)HomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 convertView = inflater.inflate(R.layout.devicelist_item,null);
			 devicesView = new DevicesView();
			 devicesView._deviceName = (TextView) convertView.findViewById(R.id.deviceStatus_Name);
			 devicesView._deviceCar = (TextView) convertView.findViewById(R.id.deviceStatus_Car);
			 devicesView._deviceStatus = (TextView) convertView.findViewById(R.id.deviceStatus_Status);
			 devicesView._deviceImage = (ImageView) convertView.findViewById(R.id.deviceStatus_Image);				 			
			 // Associate the Holder with the view for later lookup.
			 convertView.setTag(devicesView);
		 }
		 else {
			 // View not null. Get the views contained in the layout holder instance.
			 devicesView = (DevicesView) convertView.getTag();
		 }
		 res=getResources();
		 // The icon depends on both the device's icon code and its status.
		 imageId=caseData.returnIconInt(HomeActivity.this,"icon","status", deviceData.get(groupPosition).get(childPosition).icon, deviceData.get(groupPosition).get(childPosition).status);
		 String statusStr=caseData.returnStr(HomeActivity.this,"status", deviceData.get(groupPosition).get(childPosition).status);
		 devicesView._deviceName.setText(deviceData.get(groupPosition).get(childPosition).name);
		 String carStr=deviceData.get(groupPosition).get(childPosition).car;
		 // An empty plate number is shown as the app_nocarnumber string instead of a blank.
		 if(carStr.length()==0){
			 carStr=res.getString(R.string.app_nocarnumber);
		 }
		 devicesView._deviceCar.setText(carStr);
		 devicesView._deviceStatus.setText(statusStr);	
		 devicesView._deviceImage.setImageResource(imageId);
		 return convertView;
	}

	 /**
	  * Needs a deviceData entry for every group, which getDeviceData provides by querying each
	  * group in order.
	  */
	 public int getChildrenCount(int groupPosition) {
		return deviceData.get(groupPosition).size();
	}

	 public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	 public int getGroupCount() {
		return groupData.size();
	}

	 public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	 public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		 GroupView groupView;
		// Group views contain an image view a text view to indicate group
		// name.
		 if (convertView == null) {
			 LayoutInflater inflater=(LayoutInflater)HomeActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);				
			 convertView = inflater.inflate(R.layout.grouplist_item,null);
			 groupView = new GroupView();
			 groupView.groupImageView = (ImageView) convertView.findViewById(R.id.group_Image);
			 groupView.groupTextView = (TextView) convertView.findViewById(R.id.group_Name);					
			 // Associate the Holder with the view for later lookup.
			 convertView.setTag(groupView);
		 } 
		 else {
			// View not null. Get the views contained in the layout holder
			// instance.
			 groupView = (GroupView) convertView.getTag();
		 }
		String LanguageStr=Locale.getDefault().getLanguage();	
		// The default group (id -1) is stored under a garbled name, so it shows the string; the
		// server's groups show their own name.
		String groupNameStr=groupData.get(groupPosition).id==-1?res.getString(R.string.app_defaultgroup):groupData.get(groupPosition).name;
		if(LanguageStr.equals("zh"))
		{
			// The label is the group name plus the device count, for example "  [3]" appended
			// for three devices.
			groupView.groupTextView.setText(groupNameStr+"  ["+this.getChildrenCount(groupPosition)+"]");				
		}
		else
		{
			groupView.groupTextView.setText(groupNameStr+"  ["+this.getChildrenCount(groupPosition)+"]");
		}		
		// The arrow points up for an open group and right for a closed one.
		if (isExpanded) {
			groupView.groupImageView.setImageResource(R.drawable.up_obd);
		}else {
			groupView.groupImageView.setImageResource(R.drawable.right_obd);
		}
		return convertView;	
	}

	 public boolean hasStableIds() {
		return true;
	}

	 public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
    }
	 /**
	  * View holders stored in row tags, so reused rows skip the view lookups.
	  */
	 static class GroupView {
			ImageView groupImageView;
			TextView groupTextView;
		}
		static class DevicesView {
			TextView _deviceName;
			TextView _deviceCar;
			TextView _deviceStatus;
			ImageView _deviceImage;
		}
    
}
