/*
 * Shows a login form in one of two modes chosen by the "LoginType" extra: 0 logs in by account, 1
 * by number/IMEI. On creation the host URL is restored from shared preferences, and so are any
 * remembered credentials. A login click trims and checks the input, saves or clears the remembered
 * pair, submits a LoginThread to the pool and shows a spinner. The worker calls login2DAL off the
 * main thread and posts to login2Handler. On the main thread the handler reads the state code. On
 * success it copies the credentials, id and time zone into AppData and opens MainTabhostActivity;
 * otherwise it shows a toast. accountStr, passwordStr and loginType are shared by the click
 * handler, the worker and the handler.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.peltera.NewGps2013_Google_OBD_wetrack.logic.Login2DAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.LoginDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserInfoModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.CaseData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Check;
import com.peltera.wetrax.R;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoginActivity extends Activity
{
	/**
	 * Size of the fixed pool. Each login click submits one task, so up to five overlapping login
	 * attempts can run at once.
	 */
	private static int THREADPOOL_SIZE = 5;
	private EditText account;
	private EditText password;
	private Button loginBtn;
	private Button settingBtn;
	private String accountStr;
	private String passwordStr;
	private CheckBox loginRemember;
	private boolean isChecked;
	private Intent intent;
	private ProgressDialog mProgressDialogSend;
	private Context context;
	private SharedPreferences sp;
	private Resources res;
	private CaseData caseState;
	/**
	 * state holds the last result code read from a DAL. loginType is 0 for account login and 1 for
	 * number/IMEI login.
	 */
	private int state, loginType = 0;
	private String toastStr;
	private UserInfoModel userInfo;
	private DeviceInfoModel deviceInfo;
	private Handler loginHandler,login2Handler;
	private LoginDAL loginDal;
	private Login2DAL login2DAL;
	private AppData appData;
	private ExecutorService executorService;
	/**
	 * This preference file holds the host URL under "url", one remembered pair per mode, and a
	 * single "isSave" flag shared by both modes.
	 */
	private final String PREFS_NAME = "MY_GPS_UserInfo";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		this.setContentView(R.layout.loginlayout);

		// This cast works only if AppData is the application class. AppData carries the host,
		// login type, ids and credentials on to later screens.
		appData = (AppData) getApplicationContext();
		context = this;
		executorService = Executors.newFixedThreadPool(THREADPOOL_SIZE);
		res = this.getResources();
		loginType = getIntent().getIntExtra("LoginType", 0);
		loginDal = new LoginDAL();
		login2DAL =  new Login2DAL();
		// The handlers are created here on the main thread, so they bind to its looper and can
		// hand worker results back for UI work.
		loginHandler = new LoginHandler();
		login2Handler = new Login2Handler();

		account = (EditText) this.findViewById(R.id.login_account);
		password = (EditText) this.findViewById(R.id.login_password);
		loginRemember=(CheckBox)findViewById(R.id.login_checkbox_remember);
		// A loginType other than 0 or 1 keeps the layout's default hints and loads no saved pair.
		if (loginType == 0)
		{
			account.setHint(R.string.loginByAccount);
			password.setHint(R.string.loginPassword);
			loginRemember.setText(R.string.login_remember_account);
		}
		else if (loginType == 1)
		{
			account.setHint(R.string.loginByNumberIMEI);
			password.setHint(R.string.loginPassword);
			loginRemember.setText(R.string.login_remember_numberIMEI);
		}
		// This must run after the views are found, because it fills account, password and
		// loginRemember.
		LoadUserData(loginType);

		loginBtn = (Button) this.findViewById(R.id.login_btn_login);
		loginBtn.setText(R.string.app_login);
		loginBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// When Check.isConnecting returns false, the click does nothing visible.
					if(Check.isConnecting(LoginActivity.this))
					{
						accountStr = account.getText().toString().trim();
						passwordStr = password.getText().toString().trim();
						// The input is trimmed first, so whitespace-only input counts as empty and
						// shows the warning instead of starting a login.
						if (accountStr.equals("") || passwordStr.equals(""))
						{
							Toast.makeText(LoginActivity.this, R.string.warming_account_password_null, 5000).show();
						}
						else
						{
							//实现记住用户名和密码
							sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
							isChecked = loginRemember.isChecked();
							// An unchecked box overwrites this mode's stored pair with empty
							// strings and clears "isSave". Because that flag is shared, this also
							// stops LoadUserData from restoring the other mode's pair.
							if(!isChecked)//如果用户选择否,删掉用户输入的账号密码
							{
								if(loginType == 0)
								{
									sp.edit()
									.putString("userAccount", "")
									.putString("userPassword_Account", "")
									.putBoolean("isSave", isChecked).commit();
								}
								else if(loginType == 1)
								{
									sp.edit()
									.putString("userNumberIMEI", "")
									.putString("userPassword_NumberIMEI", "")
									.putBoolean("isSave", isChecked).commit();
								}
							}
							else if(isChecked)//如果用户选择是,保存用户输入的账号密码
							{
								if(loginType == 0)
								{
									sp.edit()
									.putString("userAccount", accountStr)
									.putString("userPassword_Account", passwordStr)
									.putBoolean("isSave", isChecked).commit();
								}
								else if(loginType == 1)
								{
									sp.edit()
									.putString("userNumberIMEI", accountStr)
									.putString("userPassword_NumberIMEI", passwordStr)
									.putBoolean("isSave", isChecked).commit();
								}
							}
							// The dialog is built after submit but is still assigned before the
							// handler uses it. The handler's message is processed on the main
							// thread only after this click callback returns.
							executorService.submit(new LoginThread());
							mProgressDialogSend = new ProgressDialog(LoginActivity.this);
							mProgressDialogSend.setMessage(res.getText(R.string.app_dialog_logining));
							// The dialog is cancelable, so back can hide the spinner while the
							// worker keeps running; the handler still calls dismiss later.
							mProgressDialogSend.setCancelable(true);
							mProgressDialogSend.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							mProgressDialogSend.show();
						}
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		settingBtn = (Button) this.findViewById(R.id.login_btn_setting);
		settingBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				intent = new Intent();
				intent.setClass(LoginActivity.this, SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	private void LoadUserData(int loginTypeInt)
	{
		if (loginTypeInt == 0)
		{
			try
			{
				sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				// The host is reset from preferences on every load, to "" when no URL was saved,
				// whether or not any credentials are remembered.
				String urlStr = sp.getString("url", "");
				appData.setHost(urlStr);
				if(sp.getBoolean("isSave", false))
				{
					String userName = sp.getString("userAccount", "");
					String userPassword = sp.getString("userPassword_Account", "");
					// The fields are filled only when at least one value of the pair is non-empty.
					// The two empty strings written when remembering is turned off leave the form
					// blank.
					if ("".equals(userName) && "".equals(userPassword))
					{
					}
					else
					{
						account.setText(userName);
						password.setText(userPassword);
						loginRemember.setChecked(true);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else if (loginTypeInt == 1)
		{
			try
			{
				sp = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				String urlStr = sp.getString("url", "");
				appData.setHost(urlStr);
				if(sp.getBoolean("isSave", false))
				{
					String userName = sp.getString("userNumberIMEI", "");
					String userPassword = sp.getString("userPassword_NumberIMEI", "");
					if ("".equals(userName) && "".equals(userPassword))
					{
					}
					else
					{
						account.setText(userName);
						password.setText(userPassword);
						loginRemember.setChecked(true);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs on a pool thread, so the network login through login2DAL stays off the main thread. An
	 * empty message then wakes login2Handler, which reads the outcome back from login2DAL. If
	 * getLogin2Data throws, no message is sent and the spinner stays up.
	 */
	class LoginThread implements Runnable
	{
		@Override
		public void run()
		{
			try
			{
				login2DAL.getLogin2Data(LoginActivity.this, accountStr, passwordStr, loginType);
				Message msg = login2Handler.obtainMessage();
				login2Handler.sendMessage(msg);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Runs on the main thread and relies on login2DAL already holding the result of the call made
	 * by LoginThread.
	 */
	class Login2Handler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				Log.i("LoginThread loginDal.returnState", "In");
				state = login2DAL.returnState();
				Log.i("LoginThread loginDal.returnState", "Out");
				mProgressDialogSend.dismiss();
				Log.i("state", state + "");
				// State 0 means success. Any other code is turned into toast text by CaseData
				// using the "state" key.
				if (state == 0)
				{
					Log.i("loginType", "loginType=" + loginType);
					appData.setLoginType(loginType);
					Calendar calendar = Calendar.getInstance();  
			 		int dstOffset = calendar.get(Calendar.DST_OFFSET); // 取得夏令时差
			 		// The double divisor forces floating-point division, so fractional offsets
			 		// survive. For example, a raw offset of 19800000 ms gives 5.5 and a DST offset
			 		// of 3600000 ms gives 1.0, so "6.5" is stored.
			 		double defaultVal =1;
					if (loginType == 0)
					{
						userInfo = login2DAL.returnUserModel();
						appData.setAccountStr(accountStr);
						appData.setPasswordStr(passwordStr);
						appData.setUserID(userInfo.userID);
						appData.setTimeZone(TimeZone.getDefault().getRawOffset()/defaultVal/60/60/1000+dstOffset/defaultVal/60/60/1000  + "");// 设置时区
					}
					else if (loginType == 1)
					{
						deviceInfo = login2DAL.returnDeviceModel();
						appData.setAccountStr(accountStr);
						appData.setPasswordStr(passwordStr);
						appData.setDeviceID(deviceInfo.deviceID);
						appData.setTimeZone(TimeZone.getDefault().getRawOffset()/defaultVal/60/60/1000+dstOffset/defaultVal/60/60/1000 + "");// 设置时区
						appData.setDeviceName(deviceInfo.deviceName);
					}
					// finish() runs after starting the main tabs, so this login screen is closed.
					intent = new Intent();
					intent.setClass(LoginActivity.this,
							MainTabhostActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					caseState = new CaseData();
					toastStr = caseState.returnStr(LoginActivity.this, "state", state);
					Toast.makeText(LoginActivity.this, toastStr, 5000).show();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Toast.makeText(LoginActivity.this,
						res.getString(R.string.login_not_connect_host), 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	/**
	 * Follows the same flow as Login2Handler but reads the state and models from loginDal instead
	 * of login2DAL.
	 */
	class LoginHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				Log.i("LoginThread loginDal.returnState", "In");
				state = loginDal.returnState();
				Log.i("LoginThread loginDal.returnState", "Out");
				mProgressDialogSend.dismiss();
				Log.i("state", state + "");
				if (state == 0)
				{
					Log.i("loginType", "loginType=" + loginType);
					appData.setLoginType(loginType);
					Calendar calendar = Calendar.getInstance();  
			 		int dstOffset = calendar.get(Calendar.DST_OFFSET); // 取得夏令时差
			 		double defaultVal =1;
					if (loginType == 0)
					{
						userInfo = loginDal.returnUserModel();
						appData.setAccountStr(accountStr);
						appData.setPasswordStr(passwordStr);
						appData.setUserID(userInfo.userID);
						appData.setTimeZone(TimeZone.getDefault().getRawOffset()/defaultVal/60/60/1000+dstOffset/defaultVal/60/60/1000  + "");// 设置时区
					}
					else if (loginType == 1)
					{
						deviceInfo = loginDal.returnDeviceModel();
						appData.setAccountStr(accountStr);
						appData.setPasswordStr(passwordStr);
						appData.setDeviceID(deviceInfo.deviceID);
						appData.setTimeZone(TimeZone.getDefault().getRawOffset()/defaultVal/60/60/1000+dstOffset/defaultVal/60/60/1000 + "");// 设置时区
						appData.setDeviceName(deviceInfo.deviceName);
					}
					intent = new Intent();
					intent.setClass(LoginActivity.this,
							MainTabhostActivity.class);
					startActivity(intent);
					finish();
				}
				else
				{
					caseState = new CaseData();
					toastStr = caseState.returnStr(LoginActivity.this, "state", state);
					Toast.makeText(LoginActivity.this, toastStr, 5000).show();
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
				Toast.makeText(LoginActivity.this,
						res.getString(R.string.login_not_connect_host), 5000).show();
				mProgressDialogSend.dismiss();
			}
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// shutdown refuses new tasks but lets a login that is already running finish.
		executorService.shutdown();
		super.onDestroy();
	}

}
