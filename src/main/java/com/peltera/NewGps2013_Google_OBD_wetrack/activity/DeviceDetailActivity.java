/*
 * Shows one device's details, preferring a fresh server copy and falling back to the copy stored
 * in SQLite under the account key. onCreate reads the login from AppData, builds the key, shows a
 * spinner and starts AsyncLoader. doInBackground fetches through DeviceDetailDAL and, on state 0,
 * inserts or updates the stored row; on any other outcome it reads the stored row instead.
 * onPostExecute dismisses the spinner, reports a failure state and fills the views through
 * setView. deviceDetailModel is written on the background thread and read on the UI thread only
 * after the task ends.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceDetailDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceDetailSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceDetailModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.wetrax.R;

/**
 * Shows the details of AppData's device. A fresh copy from the server is stored; when the server
 * fails, the stored copy is shown.
 */
public class DeviceDetailActivity extends Activity {
	private int deviceIdInt;
	/**
	 * Storage key: the user id for login type 0, otherwise the device id, followed by the type, so
	 * user 42 with type 0 gives "420".
	 */
	private String userStr;
	private Resources res;
	private AppData appData;
	private DeviceDetailDAL deviceDetailDAL;
	private DeviceDetailSQLiteDAL deviceDetailSQLiteDAL;
	/**
	 * Set by doInBackground from either the server or the store, then read by setView.
	 */
	private DeviceDetailModel deviceDetailModel;
	private ProgressDialog mProgressDialogDownload;
	private TextView detailTittleTxt;
	private ImageView backBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.devicedetail);
		res = getResources();
		appData = (AppData) getApplicationContext();
		int typeIdInt = appData.getLoginType();
		// The empty string makes + concatenate; without it the id and the type would be added as
		// numbers.
		userStr = (typeIdInt == 0 ? appData.getUserID() : appData.getDeviceID()) + "" + typeIdInt;
		deviceIdInt = appData.getDeviceID();
		deviceDetailDAL = new DeviceDetailDAL();
		deviceDetailSQLiteDAL = new DeviceDetailSQLiteDAL();

		detailTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		detailTittleTxt.setText(R.string.devicedetail_title);
		detailTittleTxt.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mProgressDialogDownload = new ProgressDialog(this);
		mProgressDialogDownload.setMessage(res.getText(R.string.app_dialog_downloading));
		mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Cancelling only hides the dialog; the task keeps running and its result is still shown.
		mProgressDialogDownload.setCancelable(true);
		mProgressDialogDownload.show();
		// Started after the dialog is shown, because onPostExecute is what dismisses it.
		new AsyncLoader().execute();
	}

	/**
	 * value becomes the format argument of the string resource formatId, and the result goes into
	 * the TextView viewId.
	 */
	private void setText(int viewId, int formatId, Object value) {
		((TextView) findViewById(viewId)).setText(res.getString(formatId, value));
	}

	/**
	 * Reads every field of deviceDetailModel; onPostExecute catches any exception thrown here, so
	 * views after a failing call keep their layout text.
	 */
	private void setView() {
		setText(R.id.devicedetail_id, R.string.devicedetail_id, deviceDetailModel.id);
		setText(R.id.devicedetail_name, R.string.devicedetail_name, deviceDetailModel.name);
		setText(R.id.devicedetail_sn, R.string.devicedetail_sn, deviceDetailModel.sn);
		setText(R.id.devicedetail_type, R.string.devicedetail_type, deviceDetailModel.type);
		setText(R.id.devicedetail_speedlimit, R.string.devicedetail_speedlimit, deviceDetailModel.speedLimit);
		setText(R.id.devicedetail_phone, R.string.devicedetail_phone, deviceDetailModel.phone);
		setText(R.id.devicedetail_carnum, R.string.devicedetail_carnum, deviceDetailModel.carNum);
		setText(R.id.devicedetail_username, R.string.devicedetail_username, deviceDetailModel.userName);
		setText(R.id.devicedetail_cellphone, R.string.devicedetail_cellphone, deviceDetailModel.cellPhone);
		setText(R.id.devicedetail_hireexpiretime, R.string.devicedetail_hireexpiretime, deviceDetailModel.hireExpireTime);
		setText(R.id.devicedetail_createtime, R.string.devicedetail_createtime, deviceDetailModel.createTime);
	}

	/**
	 * Returns the server state, or -1 when the server could not be reached.
	 */
	class AsyncLoader extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// Stays -1 when the call throws before a state is returned, which onPostExecute
			// reports as no connection.
			int state = -1;
			try {
				deviceDetailDAL.getDeviceDetailData(DeviceDetailActivity.this, deviceIdInt, appData.getTimeZone());
				state = deviceDetailDAL.returnState();
				if (state == 0) {
					deviceDetailModel = deviceDetailDAL.returnDeviceDetailModel();
					// A count of 0 means no stored row for this key and device yet, so it inserts;
					// otherwise it overwrites, keeping a single row.
					if (deviceDetailSQLiteDAL.selDeviceDetailByIDRInt(DeviceDetailActivity.this, userStr, deviceIdInt) == 0) {
						deviceDetailSQLiteDAL.addDeviceDetail(DeviceDetailActivity.this, deviceDetailModel, userStr);
					} else {
						deviceDetailSQLiteDAL.updateDeviceDetailByID(DeviceDetailActivity.this, deviceDetailModel, userStr, deviceIdInt);
					}
				}
			} catch (Exception e) {
				// When the store write throws after state 0, state stays 0 and the server model is
				// still shown.
				e.printStackTrace();
			}
			// Any non-zero state, -1 included, falls back to the stored copy from an earlier
			// successful load.
			if (state != 0) {
				deviceDetailModel = deviceDetailSQLiteDAL.selDeviceDetailByID(DeviceDetailActivity.this, userStr, deviceIdInt);
			}
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			// Dismissed before any toast, on every path.
			mProgressDialogDownload.dismiss();
			// -1 shows the connection message; other non-zero codes show the text CaseData returns
			// for key "state" and that code.
			if (state == -1) {
				Toast.makeText(DeviceDetailActivity.this, R.string.login_not_connect_host, 3000).show();
			} else if (state != 0) {
				Toast.makeText(DeviceDetailActivity.this, new CaseData().returnStr(DeviceDetailActivity.this, "state", state), 3000).show();
			}
			try {
				// Runs after every outcome, so a failure with a stored copy still fills the
				// screen.
				setView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
