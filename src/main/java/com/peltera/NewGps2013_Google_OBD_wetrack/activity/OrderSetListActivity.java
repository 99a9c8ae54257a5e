/*
 * Shows the commands the current device supports, fetched in the background, and lets the user
 * send one and wait for the device's reply. onCreate sets up the views and starts
 * AsyncGetModelCmdListDAL, whose result replaces orderSetModelList and refreshes
 * OrderSetListAdapter, which reads that field directly. Tapping a row stores selectPosition and
 * opens a dialog. Confirming runs AsyncSendCmdDAL, whose returned id is kept in commandID and
 * polled by AsyncGetResponseDAL. The reply is shown in a dialog, put in the EditText and saved to
 * SharedPreferences, so the next launch shows the last reply.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GetModelCmdListDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GetResponseDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.SendCmdDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.OrderSetModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.ValueModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;

import java.util.ArrayList;
import java.util.Locale;

public class OrderSetListActivity extends Activity {
	private TextView Tittle;
	private ImageView BackBtn;
	private Context context;
	private Resources res;
	private ArrayList<OrderSetModel> orderSetModelList;
	private ListView listView;
	private OrderSetListAdapter orderSetListAdapter;
	private AppData appData;
	private ProgressDialog mProgressDialogDownload;
	private GetModelCmdListDAL getModelCmdListDAL;
	private AsyncGetModelCmdListDAL asyncGetModelCmdListDAL;
	private SendCmdDAL sendCmdDAL;
	private AsyncSendCmdDAL asyncSendCmdDAL;
	private GetResponseDAL getResponseDAL;
	private AsyncGetResponseDAL asyncGetResponseDAL;
	private String commandID;
	private EditText ordersetlist_EditText;
	
	/**
	 * SharedPreferences file that holds the last command reply under the key "OrdersetEditText".
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private SharedPreferences sp;
	private String LanguageStr;
	/**
	 * Index of the tapped row, -1 until a row is tapped; the confirm handler takes the command to
	 * send from this index, not from the dialog's cmdName argument.
	 */
	private int selectPosition = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ordersetlist);
		appData = (AppData) getApplicationContext();
		
		context = this;
		//resources
		res = getResources();
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Language code sent with the command-list request: "zh" becomes "cn", "en" stays, and any
		// other code passes through unchanged, e.g. "fr".
		LanguageStr = Locale.getDefault().getLanguage();
		if(LanguageStr.equals("zh")){
			LanguageStr = "cn";
		}else if(LanguageStr.equals("en")){
			LanguageStr = "en";
		}
		
		orderSetModelList = new ArrayList<OrderSetModel>();
		getModelCmdListDAL = new GetModelCmdListDAL();
		asyncGetModelCmdListDAL = new AsyncGetModelCmdListDAL();
		sendCmdDAL = new SendCmdDAL();
		asyncSendCmdDAL = new AsyncSendCmdDAL();
		getResponseDAL = new GetResponseDAL();
		asyncGetResponseDAL = new AsyncGetResponseDAL();
		
		// Must run before the task starts and before show, because it creates
		// mProgressDialogDownload and the adapter that the task's onPostExecute uses.
		getView();

		asyncGetModelCmdListDAL.execute();
		mProgressDialogDownload.show();
	}
	
	public void getView(){
		mProgressDialogDownload = new ProgressDialog(context);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_loading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelable only lets Back hide the spinner; no cancel listener is set, so the running
		// task continues and later calls dismiss anyway.
		mProgressDialogDownload.setCancelable(true);
		//Top Bar
		Tittle=(TextView)this.findViewById(R.id.main_title_textview_center);
		Tittle.setText(R.string.orderSetList_Title);
		Tittle.setVisibility(View.VISIBLE);
		//BackBtn
		BackBtn = (ImageView)findViewById(R.id.main_title_button_left);
		BackBtn.setImageResource(R.drawable.back_btn);
		BackBtn.setVisibility(View.VISIBLE);
		BackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ordersetlist_EditText = (EditText) findViewById(R.id.ordersetlist_EditText);
		try {
			// Restores the reply saved by AsyncGetResponseDAL on an earlier run; empty when none
			// was saved.
			ordersetlist_EditText.setText(sp.getString("OrdersetEditText", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		listView = (ListView) findViewById(R.id.OrdersetListView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Recorded before the dialog opens so the confirm handler can look up the same row
				// later.
				selectPosition = position;
					AlertDialog(orderSetModelList.get(position).title, orderSetModelList.get(position).cmdName, orderSetModelList.get(position).valueList);
			}
		});
		
		orderSetListAdapter = new OrderSetListAdapter(context);
		listView.setAdapter(orderSetListAdapter);
	}
	
	/**
	 * The dialog body depends on cmdName. "SOS#" shows three number fields prefilled from value.
	 * The four password commands show a password field. Any other command gets no custom view,
	 * only a title and the two buttons.
	 */
	private void AlertDialog(String title, final String cmdName, ArrayList<ValueModel> value){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.ordersetdialog, null);
		builder.setTitle(title);
		final LinearLayout SOSNumber_LinearLayout = (LinearLayout) view.findViewById(R.id.SOSNumber_LinearLayout);
		final TextView SOSNumber1_TextView = (TextView) view.findViewById(R.id.SOSNumber1_TextView);
		final EditText SOSNumber1_EditText = (EditText) view.findViewById(R.id.SOSNumber1_EditText);
		final TextView SOSNumber2_TextView = (TextView) view.findViewById(R.id.SOSNumber2_TextView);
		final EditText SOSNumber2_EditText = (EditText) view.findViewById(R.id.SOSNumber2_EditText);
		final TextView SOSNumber3_TextView = (TextView) view.findViewById(R.id.SOSNumber3_TextView);
		final EditText SOSNumber3_EditText = (EditText) view.findViewById(R.id.SOSNumber3_EditText);
		final LinearLayout Password_LinearLayout = (LinearLayout) view.findViewById(R.id.Password_LinearLayout);
		final EditText Password_EditText = (EditText) view.findViewById(R.id.Password_EditText);
		if("SOS#".equals(cmdName)){
			SOSNumber_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
			// Each entry has its own try, so a shorter list fills what it has: with two entries,
			// rows 1 and 2 are set, get(2) throws IndexOutOfBoundsException, and row 3 keeps its
			// layout defaults.
			if(value.size() > 0){
				try {
					SOSNumber1_TextView.setText(value.get(0).paraName + ":");
					SOSNumber1_EditText.setText(value.get(0).paraValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					SOSNumber2_TextView.setText(value.get(1).paraName + ":");
					SOSNumber2_EditText.setText(value.get(1).paraValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					SOSNumber3_TextView.setText(value.get(2).paraName + ":");
					SOSNumber3_EditText.setText(value.get(2).paraValue);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}else if("DYD,000000#".equals(cmdName) || "RELAY,1#".equals(cmdName)){
			Password_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
		}else if("HFYD,000000#".equals(cmdName) || "RELAY,0#".equals(cmdName)){
			Password_LinearLayout.setVisibility(View.VISIBLE);
			builder.setView(view);
		}
		
		builder.setPositiveButton(context.getResources().getString(R.string.btn_confirm),
		           new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {
		        	   if("SOS#".equals(cmdName)){
		        		   asyncSendCmdDAL = new AsyncSendCmdDAL();
		        		   // The parameter is the three trimmed numbers joined by commas, so
		        		   // inputs "123", "" and "456" give "123,,456".
		        		   asyncSendCmdDAL.execute(orderSetModelList.get(selectPosition).cmdName, SOSNumber1_EditText.getText().toString().trim()+","+SOSNumber2_EditText.getText().toString().trim()+","+SOSNumber3_EditText.getText().toString().trim());
		        		   mProgressDialogDownload.show();
		        	   }else if("DYD,000000#".equals(cmdName) || "RELAY,1#".equals(cmdName)){
		        		   // An empty password only shows a toast; the dialog still closes on the
		        		   // positive button, so the user has to tap the row again.
		        		   if("".equals(Password_EditText.getText().toString().trim())){
		        			   Toast.makeText(context, R.string.orderSetList_Please_Password, Toast.LENGTH_SHORT).show();
		        		   }else{
		        			   // The typed password must match, after trimming, the one held in
		        			   // AppData, which PasswordEditActivity updates after a successful
		        			   // change.
		        			   if(appData.getPasswordStr().equals(Password_EditText.getText().toString().trim())){
		        				   asyncSendCmdDAL = new AsyncSendCmdDAL();
		        				   asyncSendCmdDAL.execute(orderSetModelList.get(selectPosition).cmdName, "");
		        				   mProgressDialogDownload.show();
		        			   }else{
		        				   Toast.makeText(context, R.string.orderSetList_Password_Error, Toast.LENGTH_SHORT).show();
		        			   }
		        		   }
		        	   }else if("HFYD,000000#".equals(cmdName) || "RELAY,0#".equals(cmdName)){
		        		   if("".equals(Password_EditText.getText().toString().trim())){
		        			   Toast.makeText(context, R.string.orderSetList_Please_Password, Toast.LENGTH_SHORT).show();
		        		   }else{
		        			   if(appData.getPasswordStr().equals(Password_EditText.getText().toString().trim())){
		        				   asyncSendCmdDAL = new AsyncSendCmdDAL();
		        				   asyncSendCmdDAL.execute(orderSetModelList.get(selectPosition).cmdName, "");
		        				   mProgressDialogDownload.show();
		        			   }else{
		        				   Toast.makeText(context, R.string.orderSetList_Password_Error, Toast.LENGTH_SHORT).show();
		        			   }
		        		   }
		        	   }else{
		        		   // Commands with no special handling are sent with an empty parameter.
		        		   asyncSendCmdDAL = new AsyncSendCmdDAL();
		        		   asyncSendCmdDAL.execute(orderSetModelList.get(selectPosition).cmdName, "");
		        		   mProgressDialogDownload.show();
		        	   }
		           }
		       });
		builder.setNegativeButton(context.getResources().getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
		
	}
	
	/**
	 * Shows str in a single-button dialog built from R.layout.dialog; the response task uses it
	 * for both replies and the failure message.
	 */
	private void NormalpopoFilterMenu(String str){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.dialog, null);
        builder.setView(view);
        TextView message=(TextView)view.findViewById(R.id.dialog_TextView);
		message.setText(str);
		 builder.setPositiveButton(context.getResources().getString(R.string.btn_confirm),
		           new DialogInterface.OnClickListener() {
		           @Override
		           public void onClick(DialogInterface dialog, int which) {
		               dialog.cancel();
		           }
		       });
		 Dialog dialog = builder.create();
		 dialog.show();
	}
	
	class AsyncGetModelCmdListDAL extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			getModelCmdListDAL = new GetModelCmdListDAL();
			// Runs on the worker thread; returnState gives "Error" when the request failed.
			getModelCmdListDAL.GetModelCmdList(context, appData.getDeviceID(), LanguageStr);
			return getModelCmdListDAL.returnState();
		}
		@Override
		protected void onPostExecute(String result) {
			if("Error".equals(result)){
				Toast.makeText(context, R.string.warming_network_timeout, Toast.LENGTH_SHORT).show();
			}else{
				// Swaps the list reference. The adapter reads this field on every call, so
				// notifying it is enough. An empty result skips the refresh and leaves the list
				// empty.
				orderSetModelList = getModelCmdListDAL.returnOrderSetModelList();
				if(orderSetModelList.size() > 0){
					orderSetListAdapter.notifyDataSetChanged();
				}
			}
			// Dismissed on both branches, so the spinner shown in onCreate always closes.
			mProgressDialogDownload.dismiss();
		}
	}
	
	class AsyncSendCmdDAL extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			sendCmdDAL = new SendCmdDAL();
			sendCmdDAL.SendCmd(context, appData.getDeviceID(), params[0], params[1]);
			return sendCmdDAL.returnStateStr(context);
		}
		@Override
		protected void onPostExecute(String result) {
			// "0" means the send was refused and "Error" means a network failure; any other value
			// is taken as the command id. In that case the spinner stays up until the polling task
			// dismisses it.
			if("0".equals(result)){
				Toast.makeText(context, R.string.orderSetList_Failure, Toast.LENGTH_SHORT).show();
				mProgressDialogDownload.dismiss();
			}else if("Error".equals(result)){
				Toast.makeText(context, R.string.warming_network_timeout, Toast.LENGTH_SHORT).show();
				mProgressDialogDownload.dismiss();
			}else{
				commandID = result;
				// A new task object is needed because an AsyncTask instance can be executed only
				// once.
				asyncGetResponseDAL = new AsyncGetResponseDAL();
				asyncGetResponseDAL.execute();
			}
		}
	}
	
	class AsyncGetResponseDAL extends AsyncTask<Integer, Integer, String>{
		@Override
		protected String doInBackground(Integer... params) {
			String str = null;
			getResponseDAL = new GetResponseDAL();
			// poll for the command response up to 12 times, 5 seconds apart
			for(int i = 1; i <= 12; i++){
				getResponseDAL.GetResponse(context, commandID);
				str = getResponseDAL.returnStateStr(context);
				if(str.trim().equals("Error")){
					// Replaced by the timeout text, so onPostExecute shows it like a normal reply
					// and also saves it to preferences.
					str = getString(R.string.warming_network_timeout);
					break;
				}else{
					if(str.trim().length()>0){
						break;
					}
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			return str;
		}
		@Override
		protected void onPostExecute(String result) {
			// A non-empty result is shown, displayed and saved. An empty result means all polls
			// came back empty, and the failure message is shown instead.
			if(result.trim().length() > 0){
				NormalpopoFilterMenu(result);
				ordersetlist_EditText.setText(result);
				// commit writes synchronously, so the saved reply is on disk before the spinner is
				// dismissed.
				sp.edit().putString("OrdersetEditText", result).commit();
			}else{
				NormalpopoFilterMenu(context.getResources().getString(R.string.orderSetList_Failure));
			}
			mProgressDialogDownload.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// A command still being sent or polled is dropped with the screen: its reply dialog has
		// no window to show in.
		asyncSendCmdDAL.cancel(true);
		asyncGetResponseDAL.cancel(true);
		super.onDestroy();
	}
	
	/**
	 * Row count and titles come straight from the activity's orderSetModelList. getItem returns
	 * the position rather than the model, so callers index the list themselves.
	 */
	public class OrderSetListAdapter extends BaseAdapter {
		private Context mContext;
		public OrderSetListAdapter(Context context) {
			mContext = context;
		}
		
		@Override
		public int getCount() {
			return orderSetModelList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ItemView itemView;
			// A recycled row reuses the ItemView stored in its tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				itemView = new ItemView();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.ordersetlist_item_view, null);
				itemView.OrderName = (TextView) convertView.findViewById(R.id.OrderName);
				convertView.setTag(itemView);
			} else {
				itemView = (ItemView) convertView.getTag();
			}
			itemView.OrderName.setText(orderSetModelList.get(position).title);
			return convertView;
		}

	}
	
	/**
	 * Row holder that caches the title TextView of one list row.
	 */
	static final class ItemView {
		TextView OrderName;
	}
}
