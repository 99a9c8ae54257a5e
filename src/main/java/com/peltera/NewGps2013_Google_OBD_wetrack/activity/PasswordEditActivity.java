/*
 * Changes the account password. The save button only checks that the new and confirm fields match,
 * then AsyncChangePassword sends the old and new password for the AppData user id in the
 * background. When the server returns state 0, the new password is stored in AppData, where the
 * order screen checks it before sending protected commands. The result code picks the toast:
 * success, no connection (-1), or a state-specific text from CaseData.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.ChangePasswordDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.wetrax.R;

public class PasswordEditActivity extends Activity {
	private TextView textview_title;
	private ImageView button_Back,button_Save;
	private EditText editTextPwdOld,editTextPwdNew,editTextPwdConfirm;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout set
		// with setFeatureInt afterwards, or the title bar views would not exist for initView.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.passwordedit);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);
		
		initView();
		
		button_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button_Save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String newPwd = editTextPwdNew.getText().toString();
				String confirmPwd = editTextPwdConfirm.getText().toString();
				// Only the match is checked here, so two empty fields pass; whether the old
				// password is correct is left to the server.
				if(!newPwd.equals(confirmPwd)) {
					Toast.makeText(PasswordEditActivity.this, R.string.password_Inconsistent, Toast.LENGTH_LONG).show();
				} else {
					// The old password comes first and the new one second, matching pwds[0] and
					// pwds[1] in doInBackground.
					new AsyncChangePassword().execute(editTextPwdOld.getText().toString(), newPwd);
				}
				
			}
		});
	}
	
	private void initView() {
		textview_title = (TextView) findViewById(R.id.main_title_textview_center);
		textview_title.setText(R.string.password_edit);
		textview_title.setVisibility(View.VISIBLE);
		button_Back = (ImageView) findViewById(R.id.main_title_button_left);
		button_Back.setImageResource(R.drawable.back_btn);
		button_Back.setVisibility(View.VISIBLE);
		button_Save = (ImageView) findViewById(R.id.main_title_button_right);
		button_Save.setVisibility(View.VISIBLE);
		
		editTextPwdOld = (EditText) findViewById(R.id.password_old_edittext);
		editTextPwdNew = (EditText) findViewById(R.id.password_new_edittext);
		editTextPwdConfirm = (EditText) findViewById(R.id.password_confirm_edittext);
	}
	
	// Returns the server state, or -1 when the server could not be reached.
	class AsyncChangePassword extends AsyncTask<String, Integer, Integer> {
		@Override
		protected Integer doInBackground(String... pwds) {
			try {
				ChangePasswordDAL changePasswordDAL = new ChangePasswordDAL();
				changePasswordDAL.getChangePasswordData(PasswordEditActivity.this, ((AppData) getApplicationContext()).getUserID(), pwds[0], pwds[1]);
				int state = changePasswordDAL.returnState();
				// AppData is updated only on state 0, so a refused change leaves the stored
				// password as it was.
				if(state == 0) {
					((AppData) getApplicationContext()).setPasswordStr(pwds[1]);
				}
				return state;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		
		@Override
		protected void onPostExecute(Integer state) {
			if(state == 0) {
				Toast.makeText(PasswordEditActivity.this, R.string.password_edit_success, 3000).show();
			} else if(state == -1) {
				Toast.makeText(PasswordEditActivity.this, R.string.login_not_connect_host, 3000).show();
			} else {
				// Any other server state is turned into text by CaseData under the "state" key.
				Toast.makeText(PasswordEditActivity.this, new CaseData().returnStr(PasswordEditActivity.this, "state", state), 3000).show();
			}
		}
	}
}
