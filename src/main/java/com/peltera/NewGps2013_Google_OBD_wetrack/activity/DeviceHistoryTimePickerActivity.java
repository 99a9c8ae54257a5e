/*
 * Lets the user choose a time range for device history and hands it on. The radio group sets
 * timeTypeInt to today, a three-day range ending yesterday, or a custom range, and shows the two
 * custom-time text views only for the custom choice. Tapping either text view opens a date and
 * time dialog that writes the pick into that view. On confirm, getTime turns the current choice
 * into startTimeStr and endTimeStr, which are stored on the application-wide AppData before
 * DevicesHistoryActivity starts. A second picker made of five wheel views is prepared in init, and
 * popoFilterTimePicker can show it as a popup that writes into the same text views.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peltera.NewGps2013_Google_OBD_wetrack.WheelView.ArrayWheelAdapter;
import com.peltera.NewGps2013_Google_OBD_wetrack.WheelView.WheelView;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DeviceHistoryTimePickerActivity extends Activity {

	/**
	 * The five wheels live inside timePickView, and each one is backed by its own array in year,
	 * month, day, hour and mins; a wheel's current index is read back through that same array.
	 */
	private WheelView timePicker_Year = null;
	private WheelView timePicker_Month = null;
	private WheelView timePicker_Day = null;
	private WheelView timePicker_Hour = null; 
	private WheelView timePicker_Min = null;
	private PopupWindow popupWindow;
	private View timePickView;
	private Button popWinComfirmBtn,popWinCancelBtn;
	/**
	 * timeInt is the target of the next pick, STARTTIME or ENDTIME. timeTypeInt is the range mode:
	 * 0 for today, 1 for the range ending yesterday and 2 for the custom text views, matching the
	 * three radio buttons.
	 */
	private int timeInt, timeTypeInt;	
	/**
	 * Set only by getTime, just before they are handed to AppData; between confirms they keep the
	 * last computed values.
	 */
	private String startTimeStr, endTimeStr;
	private final int STARTTIME = 0;
	private final int ENDTIME = 1;
	/**
	 * Labels read from string-array resources in initiWheelView; each array also serves as its
	 * wheel's adapter data.
	 */
	private String[] year,month,day,hour,mins;
	
	private RadioGroup timePickerRadioGroup;
	private RadioButton timePickerRadioBtn_Today,
						timePickerRadioBtn_LastThreeDay,
						timePickerRadioBtn_SelfDefined;
						

	private TextView startTimeTxt,endTimeTxt;
	private AppData appData;
	private Button comfirmBtn;
	
	private ImageView backBtn;	 
	private TextView deviceHistoryTimePickerTittle;
	private Resources res;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because requesting a window feature after the content
		// is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicehistorytimepicker);		
		res = this.getResources();
		
		// init looks up every view that the listeners below touch, so it has to run before they
		// are attached.
		init();
		
		timePickerRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch only records the mode and toggles the custom views; nothing is
				// computed here, because getTime reads timeTypeInt later, on confirm.
				if(checkedId == timePickerRadioBtn_Today.getId()) {
					timeTypeInt = 0;
					editeTextShowOrClose(timeTypeInt);
				} else if(checkedId == timePickerRadioBtn_LastThreeDay.getId()) {
					timeTypeInt = 1;
					editeTextShowOrClose(timeTypeInt);
				} else if(checkedId == timePickerRadioBtn_SelfDefined.getId()) {
					timeTypeInt = 2;
					editeTextShowOrClose(timeTypeInt);
				}
			}
		});			
	
		comfirmBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// getTime must run first so that both strings reflect the mode selected now rather
				// than the one from an earlier confirm.
				getTime();
				appData.setStartTime(startTimeStr);
				appData.setEndTime(endTimeStr);
							
				// This activity is not finished, so going back from the history screen returns
				// here with the previous choice still in place.
				Intent intent = new Intent(DeviceHistoryTimePickerActivity.this,
												DevicesHistoryActivity.class);
					startActivity(intent);
					Log.i("\ufffd\ufffd\u05ea", "------------");	
				
			}
			
		});
		
		startTimeTxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The field is set, but the dialog reads only the argument passed to it.
				timeInt = STARTTIME;
				AlertDialogTimePicker(timeInt);
			}
			
		});
		
		endTimeTxt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				timeInt = ENDTIME;
				AlertDialogTimePicker(timeInt);
			}
			
		});
		
		backBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Leaves without writing anything to AppData.
				finish();
			}
			
		});		
	}
	
	private void init() {		
		timeTypeInt = 0; // 默认为今天
		timeInt = STARTTIME; // 默认为start time
		// The cast works only if the manifest declares AppData as the application class; otherwise
		// it throws ClassCastException.
		appData = (AppData)DeviceHistoryTimePickerActivity.this.getApplicationContext();		
		timePickerRadioGroup = (RadioGroup) findViewById(R.id.deviceHistoryTimePicker_RadioGroup);
		timePickerRadioBtn_Today = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_Today);
		timePickerRadioBtn_LastThreeDay = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_LastThreeDay);
		timePickerRadioBtn_SelfDefined = (RadioButton) findViewById(R.id.deviceHistoryTimePicker_SelfDefined);
		comfirmBtn = (Button) findViewById(R.id.deviceHistoryTimePicker_TimeConfirm);
		
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setImageResource(R.drawable.back_btn);
		deviceHistoryTimePickerTittle = (TextView) findViewById(R.id.main_title_textview_center);
		deviceHistoryTimePickerTittle.setText(R.string.deviceshistorytimepick_timeset);
		deviceHistoryTimePickerTittle.setVisibility(View.VISIBLE);
		startTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_StartTime);
		endTimeTxt = (TextView) findViewById(R.id.deviceHistoryTimePicker_EndTime);
		
		// The wheel layout is inflated once here and reused by every popup that
		// popoFilterTimePicker creates.
		timePickView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.timepicker_view, null, true);
		popWinComfirmBtn = (Button)timePickView.findViewById(R.id.timepicker_comfirmbtn);
		popWinCancelBtn = (Button)timePickView.findViewById(R.id.timepicker_cancelbtn);
		timePicker_Year = (WheelView) timePickView.findViewById(R.id.timepicker_year);
		timePicker_Month = (WheelView) timePickView.findViewById(R.id.timepicker_month);
		timePicker_Day = (WheelView) timePickView.findViewById(R.id.timepicker_day);
		timePicker_Hour = (WheelView) timePickView.findViewById(R.id.timepicker_hours);
		timePicker_Min = (WheelView) timePickView.findViewById(R.id.timepicker_minutes);	
		
        // Depends on the five wheel references found just above.
        initiWheelView();
	}
	
	/**
	 * Mode 0 gives today, from 0:00 to 23:59. Mode 1 gives three whole days that leave out today:
	 * run on day D, it starts at day D-3 at 0:00 and ends at day D-1 at 23:59. Mode 2 copies
	 * whatever the custom text views show. Any other mode leaves both strings as they were. Both
	 * generated strings use an unpadded hour, as in " 0:00".
	 */
	private void getTime() {		
		if(timeTypeInt == 0) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd");
				Date curDate = new Date(System.currentTimeMillis());
				startTimeStr = formatter.format(curDate)+" 0:00";
				endTimeStr = formatter.format(curDate)+" 23:59";
				
				Log.i("timeTypeInt", ""+timeTypeInt);
				Log.i("Time", startTimeStr+" ================= "+endTimeStr);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} else if(timeTypeInt == 1) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				Calendar startTimeC = Calendar.getInstance();
				//程序中开始日期
				startTimeC.add(Calendar.DATE, -3);
				Calendar endTimeC = Calendar.getInstance();
				endTimeC.add(Calendar.DATE, -1);
				
				startTimeStr = formatter.format(startTimeC.getTime()) + " 0:00";
				endTimeStr = formatter.format(endTimeC.getTime()) + " 23:59";
				Log.i("timeTypeInt", "" + timeTypeInt);
				Log.i("Time", startTimeStr + " ================= "
						+ endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(timeTypeInt == 2) {
			try {
				// The text is taken as it is, so if neither dialog has been used, the views'
				// current text is what gets stored.
				startTimeStr = startTimeTxt.getText().toString().trim();
				endTimeStr = endTimeTxt.getText().toString().trim();
				Log.i("timeTypeInt", ""+timeTypeInt);
				Log.i("Time", startTimeStr+" ================= "+endTimeStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * The parameter shadows the field of the same name, and callers pass the field's value. Modes
	 * 0 and 1 hide both views because getTime ignores them in those modes; any other value shows
	 * them.
	 */
	private void editeTextShowOrClose(int timeTypeInt) {
		if((timeTypeInt == 0) || (timeTypeInt == 1)){
			startTimeTxt.setVisibility(View.GONE);
			endTimeTxt.setVisibility(View.GONE);
		} else {
			startTimeTxt.setVisibility(View.VISIBLE);
			endTimeTxt.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Picker dialog for a start time (STARTTIME) or an end time (ENDTIME). Any other value gives
	 * a dialog with no title and no confirm button.
	 */
	private void AlertDialogTimePicker(final int timeInt) {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceHistoryTimePickerActivity.this);
	    View view = View.inflate(this, R.layout.date_time_dialog, null);  
	    
	    final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker); 
	    final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker); 
	              
	    builder.setView(view);  
	    // Both pickers start at the current moment each time the dialog opens; an earlier pick is
	    // not restored.
	    Calendar cal = Calendar.getInstance();  
	    cal.setTimeInMillis(System.currentTimeMillis());  
	    datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),  
	    		cal.get(Calendar.DAY_OF_MONTH), null); 
	    timePicker.setIs24HourView(true);
	    timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
	    timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));	    
	    
	    
	    if(timeInt == STARTTIME) {
	    	builder.setTitle(res.getString(R.string.date_start)); 	  
		    builder.setPositiveButton(res.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		              StringBuffer sb = new StringBuffer();    
		              // DatePicker months are 0-based, hence the +1. The date parts are
		              // zero-padded, but the hour and minute appended below are not, and two
		              // spaces separate date and time, so 9 h 7 min appears after the date as
		              // "9:7".
		              sb.append(String.format("%d-%02d-%02d",   
		                      datePicker.getYear(),   
		                      datePicker.getMonth() + 1,   
		                      datePicker.getDayOfMonth()));  
		              sb.append("  ");  
		              sb.append(timePicker.getCurrentHour())  
		              .append(":").append(timePicker.getCurrentMinute()); 		                
		              
		              startTimeTxt.setText(sb); 
		              dialog.cancel();
		        }  
		     });
	    } else if(timeInt == ENDTIME) {
		    builder.setTitle(res.getString(R.string.date_end)); 				      	
		    builder.setPositiveButton(res.getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {  
		    @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		            StringBuffer sb = new StringBuffer();    
		            // Same format as the start branch; only the target view differs.
		            sb.append(String.format("%d-%02d-%02d",   
		                    datePicker.getYear(),   
		                    datePicker.getMonth() + 1,   
		                    datePicker.getDayOfMonth()));  
		            sb.append("  ");  
		              
		            sb.append(timePicker.getCurrentHour())  
		            .append(":").append(timePicker.getCurrentMinute());	  
		            
		            endTimeTxt.setText(sb); 	                
		            dialog.cancel();
		        }  
		     });		    	    		    
	    }
	    
		Dialog dialog = builder.create();  
        dialog.show();
	}
	
	/**
	 * Shows the wheel picker as a focusable, full-width popup. On confirm it joins the array
	 * labels as year-month-day hour:min, with one space before the time, and writes the result
	 * into the view chosen by timeInt. Each call creates a new PopupWindow in the field and
	 * replaces the listeners on the shared buttons, so the most recent call decides the target.
	 */
	private void popoFilterTimePicker(final int timeInt) {
		try {
			popupWindow = new PopupWindow(timePickView,
												LayoutParams.FILL_PARENT,
												android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
												true);
			popWinComfirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each wheel's current index selects its label, and the labels are used
					// exactly as the resources spell them.
					String yearStr = year[timePicker_Year.getCurrentItem()];
					String monthStr = month[timePicker_Month.getCurrentItem()];
					String dayStr = day[timePicker_Day.getCurrentItem()];
					String hourStr = hour[timePicker_Hour.getCurrentItem()];
					String minStr = mins[timePicker_Min.getCurrentItem()];
					if(timeInt == STARTTIME) {
						startTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " "
								+ hourStr + ":" + minStr);
					} else if(timeInt == ENDTIME) {
						endTimeTxt.setText(yearStr + "-" + monthStr + "-" + dayStr + " "
								+ hourStr + ":" + minStr);
					}
					popupWindow.dismiss();
				}
			});

			popWinCancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			// Anchored to the root layout, aligned to the right edge and centred vertically, then
			// moved by a y offset of 140.
			popupWindow.showAtLocation(
					(View) findViewById(R.id.deviceHistoryTimePickerLayout),
					Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 140);
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	    /**
	     * 对滚动组件进行初始化
	     */
	    private void initiWheelView() {
	    	// Kept in fields because popup confirm maps wheel indices back to labels through these
	    	// same arrays.
	    	year = getResources().getStringArray(R.array.timepicker_year_array);
        	month = getResources().getStringArray(R.array.timepicker_month_array);
	    	day = getResources().getStringArray(R.array.timepicker_day_array);
	    	hour = getResources().getStringArray(R.array.timepicker_hour_array);
	    	mins = getResources().getStringArray(R.array.timepicker_mins_array);
			
			timePicker_Year.setAdapter(new ArrayWheelAdapter<String>(year));
			timePicker_Year.setVisibleItems(7);//设置显示行数
			timePicker_Year.setCyclic(true);//设置是否循环滚动
			// Date.getYear counts years from 1900, and this index is derived from it.
			timePicker_Year.setCurrentItem(new Date().getYear()+2);
			timePicker_Year.setLabel(getResources()
					.getString(R.string.deviceshistorytimepick_timeset_year));
			

			timePicker_Month.setAdapter(new ArrayWheelAdapter<String>(month));
			timePicker_Month.setVisibleItems(7);
			timePicker_Month.setCyclic(true);
			// getMonth is 0-based, so it serves directly as the wheel index.
			timePicker_Month.setCurrentItem(new Date().getMonth());
			timePicker_Month.setLabel(getResources()
					.getString(R.string.deviceshistorytimepick_timeset_month));
			

			timePicker_Day.setAdapter(new ArrayWheelAdapter<String>(day));
			timePicker_Day.setVisibleItems(7);
			timePicker_Day.setCyclic(true);
			// getDate is 1-based, so one is subtracted to reach the wheel's 0-based index.
			timePicker_Day.setCurrentItem(new Date().getDate()-1);
			timePicker_Day.setLabel(getResources()
					.getString(R.string.deviceshistorytimepick_timeset_day));

			timePicker_Hour.setAdapter(new ArrayWheelAdapter<String>(hour));
			timePicker_Hour.setVisibleItems(5);
			timePicker_Hour.setCyclic(true);
			// getHours (0 to 23) and getMinutes below (0 to 59) serve directly as indices.
			timePicker_Hour.setCurrentItem(new Date().getHours());
			timePicker_Hour.setLabel(getResources()
					.getString(R.string.deviceshistorytimepick_timeset_hour));
			

			timePicker_Min.setAdapter(new ArrayWheelAdapter<String>(mins));
			timePicker_Min.setVisibleItems(5);
			timePicker_Min.setCyclic(true);
			timePicker_Min.setCurrentItem(new Date().getMinutes());
			timePicker_Min.setLabel(getResources()
					.getString(R.string.deviceshistorytimepick_timeset_minute));
		}

}
