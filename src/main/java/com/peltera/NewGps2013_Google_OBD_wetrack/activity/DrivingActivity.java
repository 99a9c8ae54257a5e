/*
 * Shows one device's driving summary for a single day: fuel used, distance, average fuel and a
 * list of trips. onCreate finds the views, shows a spinner dialog and starts an AsyncLoader for
 * today. The previous and next buttons and the date picker each change the shared dateStr, relabel
 * the date button, show the spinner and start another loader. On the main thread the loader
 * replaces drivingModel and the list the adapter reads, then fills the three figures and switches
 * between the trip list and the empty-state text.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DrivingDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DrivingDestinationModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DrivingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DrivingActivity extends Activity {
	
	private Context context;
	private Resources res;
	private AppData appData;
	private DrivingDAL drivingDAL;
	private DrivingModel drivingModel;
	private SimpleDateFormat dateFormat;
	private String timeStr;
	/**
	 * The day currently shown, always in yyyy-MM-dd so dateFormat can parse it back; every
	 * day-changing handler reads and rewrites it and passes it to the loader.
	 */
	private String dateStr;
	private ImageView button_Back; //返回按钮
	private TextView drivingTittleTxt;  //标题
	private TextView dayFuelTxt;
	private TextView distanceTxt;
	private TextView avgFuelTxt;
	private Button beforeBtn;
	private Button dateBtn;
	private Button nextBtn;
	private int deviceId;
	private String timeZoneStr;
    /**
     * Built once at the end of onCreate with today's date, so the date button's listener needs
     * onCreate to have finished.
     */
    private DatePickerDialog datePickerDialog;
	/**
	 * Shared by all handlers; the before and next buttons replace it, and onDateSet calls setTime
	 * on it, which needs the instance assigned at the end of onCreate.
	 */
	private Calendar calendar;
	private ListView drivingLv;
	private List<DrivingDestinationModel> drivingDestinationList;
	private DrivingListAdapter drivingListAdapter;
	private TextView drivingTxt;
	private ProgressDialog mProgressDialogDownload;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.drivinglayout);
		context = this;
		res = context.getResources();
		appData = (AppData) getApplicationContext();
		drivingDAL = new DrivingDAL();
		// Created before initView because initView attaches it to the ListView.
		drivingListAdapter = new DrivingListAdapter(this);
		drivingModel = new DrivingModel();
		deviceId = appData.getDeviceID();
		timeZoneStr = appData.getTimeZone();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		timeStr = getNowTimeStr();
		dateStr = timeStr;
		// Must run after dateStr is set, because it labels the date button, and before the
		// listeners below, which use the views it finds.
		initView();
		
		//set progressDialog
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner goes away only when onPostExecute dismisses it.
		mProgressDialogDownload.setCancelable(false);
		mProgressDialogDownload.show();
		//通过异步加载数据至ListView
		new AsyncLoader().execute(new String[] { dateStr });
		
		//返回按钮事件监听器
		button_Back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DrivingActivity.this.finish();
			}
		});
		
		//“前一天”按钮事件监听器
		beforeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the shown day, steps the calendar back one day and formats it again;
				// Calendar.add rolls across month and year ends, so the first day of a month
				// becomes the last day of the month before.
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.DATE, -1);
					date = calendar.getTime();
					dateStr = dateFormat.format(date);
					setDateBtnTxt(dateStr);
					new AsyncLoader().execute(new String[] { dateStr });
					// Showing the spinner after execute still comes before onPostExecute, which
					// cannot run on the main thread until this handler returns.
					mProgressDialogDownload.show();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		//“下一天”按钮事件监听器
		nextBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Date date = new Date();
				calendar = Calendar.getInstance();
				try {
					date = dateFormat.parse(dateStr);
					calendar.setTime(date);
					calendar.add(Calendar.DATE, 1);
					date = calendar.getTime();
					dateStr = dateFormat.format(date);
					setDateBtnTxt(dateStr);
					mProgressDialogDownload.show();
					new AsyncLoader().execute(new String[] { dateStr });
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		});
		
		//中间日期按钮事件监听器
		dateBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerDialog.show();
			}
		});
		
		//初始化DatePickerDialog的各种参数
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker datePicker, int year,
					int month, int dayOfMonth) {
				// DatePicker months are zero-based, so one is added, and month and day are padded
				// to two digits to match yyyy-MM-dd; for example month 0 and day 7 give the year
				// followed by -01-07.
				if ((month + 1) < 10) {
					if (dayOfMonth < 10) {
						dateStr = year + "-" + "0"
								+ (month + 1) + "-" + "0" 
								+ dayOfMonth;
					}
					else {
						dateStr = year + "-" + "0"
								+ (month + 1) + "-" 
								+ dayOfMonth;	
					}
				}
				else {
					if (dayOfMonth < 10) {
						dateStr = year + "-"
								+ (month + 1) + "-" + "0" 
								+ dayOfMonth;
					}
					else {
						dateStr = year + "-"
								+ (month + 1) + "-" 
								+ dayOfMonth;	
					}
					
				}
				setDateBtnTxt(dateStr);
				Date date = new Date();
				try {
					date = dateFormat.parse(dateStr);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Keeps the shared calendar on the picked day.
				calendar.setTime(date);
				mProgressDialogDownload.show();
				new AsyncLoader().execute(new String[] { dateStr});
			}
		};
		calendar = Calendar.getInstance();
		datePickerDialog = new DatePickerDialog(DrivingActivity.this,
				dateListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar
						.get(Calendar.DAY_OF_MONTH));
	}

	//异步加载数据
	class AsyncLoader extends AsyncTask<String, Integer, DrivingModel> {

		@Override
		protected DrivingModel doInBackground(String... args) {
			try {
	    		// Runs off the main thread; the DAL is filled by this call and read back by
	    		// returnDrivingModel, so the two calls belong together.
	    		drivingDAL.getDrivingData(context, deviceId, 
	    				args[0], timeZoneStr, "Google");
	    		return drivingDAL.returnDrivingModel();
	    	} catch (Exception e) {
	    		e.printStackTrace();
	    	}
			// A failed load gives no model, so the previous day's is not shown for this one.
			return null;
		}

		@Override
		protected void onPostExecute(DrivingModel result) {
			// Dismissed on every completion, whether the load succeeded or not.
			mProgressDialogDownload.dismiss();
			// The model and the adapter's list are replaced here, on the main thread. A day the
			// server has no record of, or a failed load, leaves the figures empty.
			drivingModel = result != null ? result : new DrivingModel();
			// The adapter reads this field directly, so it is reassigned before
			// notifyDataSetChanged asks for a redraw.
			drivingDestinationList = drivingModel.drivingDestinationList;
			drivingListAdapter.notifyDataSetChanged();
			// setView reads drivingModel, so it must follow the assignment above.
			setView();
			try {
				// An empty list shows the empty-state text instead of the list; when result is
				// null the dereference lands in the catch, which shows the same text.
				if (result.drivingDestinationList.size() > 0){
					drivingTxt.setVisibility(View.GONE);
					drivingLv.setVisibility(View.VISIBLE);
				}
				else {
					drivingTxt.setVisibility(View.VISIBLE);
					drivingLv.setVisibility(View.GONE);
				}
			} catch(Exception ex){
				drivingTxt.setVisibility(View.VISIBLE);
				drivingLv.setVisibility(View.GONE);
				ex.printStackTrace();
			}
			
		}

	}
	
    //初始化View
	private void initView(){
		drivingLv = (ListView)findViewById(R.id.drivingList_ListView);
		// An empty list keeps getCount at zero until the first load finishes.
		drivingDestinationList = new LinkedList<DrivingDestinationModel>();
		drivingLv.setAdapter(drivingListAdapter);
		dayFuelTxt = (TextView)findViewById(R.id.driving_dayFuelTxt_content);
		distanceTxt = (TextView)findViewById(R.id.driving_distanceTxt_content);
		avgFuelTxt = (TextView)findViewById(R.id.driving_avgFuelTxt_content);
		drivingTxt = (TextView)findViewById(R.id.drivingTxt);
		beforeBtn = (Button)findViewById(R.id.driving_beforeBtn);
		dateBtn = (Button)findViewById(R.id.driving_dataBtn);
		// dateBtn must already be found here, which is why this call comes after its findViewById.
		setDateBtnTxt(dateStr);
		nextBtn = (Button)findViewById(R.id.driving_nextBtn);
		//标题栏
		drivingTittleTxt= (TextView) findViewById(R.id.main_title_textview_center);
        drivingTittleTxt.setText(R.string.driving_drivingTittle);
        drivingTittleTxt.setVisibility(View.VISIBLE);
        button_Back = (ImageView) this.findViewById(R.id.main_title_button_left);
        button_Back.setVisibility(View.VISIBLE);		
    	button_Back.setImageResource(R.drawable.back_btn);
	}
	//设置日期按钮上的日期内容
	private void setDateBtnTxt(String dateStr){
			dateBtn.setText(dateStr);
	}
	
	//设置View内容
	private void setView(){
		dayFuelTxt.setText(drivingModel.dayFuelLvStr);
		distanceTxt.setText(drivingModel.drivingDistanceStr);
		avgFuelTxt.setText(drivingModel.avgFuelStr);
	}
	
	//当前日期
	private String getNowTimeStr() {
		// Stays null if formatting throws, so the caller would then get null.
		String nowTimeStr = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			nowTimeStr = formatter.format(curDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nowTimeStr;
	}
	
	/**
	 * Row view holder, stored in each row's tag so recycled rows skip the findViewById lookups.
	 */
	static class ViewDriving {
		TextView _fromTimeTxt;
		TextView _fromLocationTxt;
		TextView _toTimeTxt;
		TextView _toLocationTxt;
		TextView _driving_distanceTxt;
	}
	
	private class DrivingListAdapter extends BaseAdapter {
		private Context mContext;
		public DrivingListAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			// Guards against a loaded model whose destination list is null.
			return drivingDestinationList != null
					? drivingDestinationList.size() : 0;

		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the trip model.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewDriving view;
			// A fresh row is inflated only when there is no recycled view to reuse; otherwise its
			// holder comes back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext)
						.inflate(R.layout.drivinglist_item, parent, false);
				view = new ViewDriving();
				view._fromTimeTxt = (TextView) convertView
						.findViewById(R.id.driving_FromTime);
				view._fromLocationTxt = (TextView) convertView
						.findViewById(R.id.driving_FromLocation);
				view._toTimeTxt = (TextView) convertView
						.findViewById(R.id.driving_ToTime);
				view._toLocationTxt = (TextView) convertView
						.findViewById(R.id.driving_ToLocation);
				view._driving_distanceTxt = (TextView) convertView
						.findViewById(R.id.driving_Distance);
				convertView.setTag(view);
			} else {
				view = (ViewDriving) convertView.getTag();
			}
			// Each time label is the trip time, two spaces, the localized from or to word and a
			// colon.
			view._fromTimeTxt.setText(drivingDestinationList.get(position).beginDateStr
					+ "  " + res.getString(R.string.driving_From)+":");
			view._fromLocationTxt.setText(drivingDestinationList.get(position).formStr);
			view._toTimeTxt.setText(drivingDestinationList.get(position).endDateStr
				                     + "  " + res.getString(R.string.driving_To)+":");
			view._toLocationTxt.setText(drivingDestinationList.get(position).toStr);
			// The distance line is the localized label, a colon and the trip's distance text.
			view._driving_distanceTxt.setText(res.getString(R.string.driving_distance) + ":"
									    		+ drivingDestinationList.get(position).distanceStr);
			return convertView;
		}

	}

}
