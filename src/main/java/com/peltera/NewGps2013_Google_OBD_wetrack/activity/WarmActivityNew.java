/*
 * Loads the first page of warnings for the logged-in account and lists them. AsyncLoader calls
 * GetWarmListDAL on a background thread and, on state 0, deletes the account's stored rows before
 * inserting the fetched ones. It then reads the stored rows back in every case, so the list always
 * comes from SQLite. onPostExecute reports any failure state, swaps the rows into the adapter and
 * shows either the list or the empty text. No progress dialog is shown while loading.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GetWarmListDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.WarmListSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WarmListModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.wetrax.R;

import java.util.ArrayList;

/**
 * Warning tab: fetches the first page of warnings, replaces the stored rows with it and lists the
 * stored rows, so the last page stays visible when the server fails.
 */
public class WarmActivityNew extends Activity {
	/**
	 * idInt is the user id for login type 0 and the device id otherwise; both it and the type go
	 * to the server.
	 */
	private int idInt, typeIdInt;
	private String userStr;
	private AppData appData;
	private CaseData caseData;
	private GetWarmListDAL getWarmListDAL;
	private WarmListSQLiteDAL warmListSQLiteDAL;
	/**
	 * Empty until the first load finishes, so the adapter reports zero rows until then.
	 */
	private ArrayList<WarmListModel> warmList = new ArrayList<WarmListModel>();
	private WarmListAdapter warmListAdapter;
	private TextView warmTittleTxt, warmTxt;
	private ListView warmLv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.warm_new);
		appData = (AppData) getApplicationContext();
		caseData = new CaseData();
		getWarmListDAL = new GetWarmListDAL();
		warmListSQLiteDAL = new WarmListSQLiteDAL();
		typeIdInt = appData.getLoginType();
		idInt = typeIdInt == 0 ? appData.getUserID() : appData.getDeviceID();
		// Storage key as in the other screens: user 42 with type 0 gives "420".
		userStr = idInt + "" + typeIdInt;

		warmTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		warmTittleTxt.setText(R.string.app_warning);
		warmTittleTxt.setVisibility(View.VISIBLE);
		warmTxt = (TextView) findViewById(R.id.warm_new_txt);
		warmLv = (ListView) findViewById(R.id.warm_new_list);
		warmListAdapter = new WarmListAdapter();
		warmLv.setAdapter(warmListAdapter);
		new AsyncLoader().execute();
	}

	/**
	 * Returns the server state, or -1 when the server could not be reached.
	 */
	class AsyncLoader extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Filled on the background thread and handed over in onPostExecute, so warmList is
		 * replaced only on the UI thread.
		 */
		private ArrayList<WarmListModel> rows;

		@Override
		protected Integer doInBackground(Integer... params) {
			int state = -1;
			try {
				// Always asks for page 1, with the page size taken from AppData.
				getWarmListDAL.getWarmListData(WarmActivityNew.this, idInt, 1, appData.getPageSize(), typeIdInt, appData.getTimeZone());
				state = getWarmListDAL.returnState();
				if (state == 0) {
					ArrayList<WarmListModel> list = getWarmListDAL.returnWarmList();
					// Deleting first makes the stored rows match the fetched page; if an insert
					// throws, the rows inserted so far are what gets read back.
					warmListSQLiteDAL.delWarmList(WarmActivityNew.this, userStr);
					for (int i = 0; i < list.size(); i++) {
						warmListSQLiteDAL.addWarmList(WarmActivityNew.this, list.get(i), userStr);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sits after the catch, so even with state -1 the rows stored by an earlier load are
			// listed.
			rows = warmListSQLiteDAL.selWarm(WarmActivityNew.this, userStr);
			return state;
		}

		@Override
		protected void onPostExecute(Integer state) {
			if (state == -1) {
				Toast.makeText(WarmActivityNew.this, R.string.login_not_connect_host, 3000).show();
			} else if (state != 0) {
				Toast.makeText(WarmActivityNew.this, caseData.returnStr(WarmActivityNew.this, "state", state), 3000).show();
			}
			// Replaces the list before notifying, so the adapter's next calls read the new rows.
			warmList = rows;
			warmListAdapter.notifyDataSetChanged();
			// The empty text and the list are toggled in opposite directions, so only one of them
			// is shown.
			warmTxt.setVisibility(warmList.size() > 0 ? View.GONE : View.VISIBLE);
			warmLv.setVisibility(warmList.size() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	class WarmListAdapter extends BaseAdapter {
		public int getCount() {
			return warmList.size();
		}

		public Object getItem(int position) {
			return warmList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.warm_new_item, null);
			}
			WarmListModel warm = warmList.get(position);
			((TextView) convertView.findViewById(R.id.warm_item_name)).setText(warm.name);
			((TextView) convertView.findViewById(R.id.warm_item_type)).setText(caseData.returnStr(WarmActivityNew.this, "notificationType", warm.notificationType));
			((TextView) convertView.findViewById(R.id.warm_item_devicedate)).setText(getString(R.string.warm_devicedate, warm.deviceDate));
			((TextView) convertView.findViewById(R.id.warm_item_createdate)).setText(getString(R.string.warm_createdate, warm.createDate));
			// The fence name goes through the warm_geoname format; the visibility line below hides
			// it when the name is empty.
			TextView geoNameTxt = (TextView) convertView.findViewById(R.id.warm_item_geoname);
			geoNameTxt.setText(getString(R.string.warm_geoname, warm.geoName));
			// Only fence warnings carry a fence name.
			geoNameTxt.setVisibility(warm.geoName == null || warm.geoName.length() == 0 ? View.GONE : View.VISIBLE);
			return convertView;
		}
	}
}
