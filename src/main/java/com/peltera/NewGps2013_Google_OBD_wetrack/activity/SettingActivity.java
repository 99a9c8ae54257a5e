/*
 * Shows the stored server address in a text field and saves an edited one. The save button trims
 * the text, commits it back under "url", passes the same string to AppData, and closes the screen.
 * The back image closes the screen without writing anything. The text is not checked, so a blank
 * field saves an empty string.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;

/**
 * Edits the server address kept as "url" in MY_GPS_UserInfo, the key LoginActivity reads.
 */
public class SettingActivity extends Activity {
	private final String PREFS_NAME = "MY_GPS_UserInfo";
	private SharedPreferences sp;
	private AppData appData;
	private TextView settingTittleTxt;
	private ImageView backBtn;
	private EditText urlEdit;
	private Button saveBtn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android refuses window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting);
		// This cast works only while the manifest names AppData as the application class.
		appData = (AppData) getApplicationContext();
		sp = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		settingTittleTxt = (TextView) findViewById(R.id.main_title_textview_center);
		settingTittleTxt.setText(R.string.setting_title);
		settingTittleTxt.setVisibility(View.VISIBLE);
		backBtn = (ImageView) findViewById(R.id.main_title_button_left);
		backBtn.setImageResource(R.drawable.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		urlEdit = (EditText) findViewById(R.id.setting_url);
		// Gives an empty field when no address has been saved yet.
		urlEdit.setText(sp.getString("url", ""));
		saveBtn = (Button) findViewById(R.id.setting_save);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String urlStr = urlEdit.getText().toString().trim();
				// commit writes synchronously, so the value is stored before finish returns to the
				// previous screen.
				sp.edit().putString("url", urlStr).commit();
				appData.setHost(urlStr);
				Toast.makeText(SettingActivity.this, R.string.setting_saved, 3000).show();
				finish();
			}
		});
	}
}
