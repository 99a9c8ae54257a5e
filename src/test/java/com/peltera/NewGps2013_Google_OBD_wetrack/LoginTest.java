/*
 * Exercises the login screens under Robolectric: the account and IMEI tabs, the server address
 * saved from settings, local refusal of an empty field, the error text for a wrong password, the
 * remembered account, and the push alias set after login. Tests that reach the server call
 * AppRun.pointAtServer first, or log in through AppRun.login.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.MainTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.SettingActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Builds a fresh tab host each time, so a second call reads whatever the previous login left
	 * in preferences.
	 */
	private LoginActivity loginTab(int tab) {
		LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		host.getTabHost().setCurrentTab(tab);
		return AppRun.tab(host);
	}

	private void type(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
	}

	@Test
	public void launcherOffersAccountAndImeiLogin() {
		LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		// Tab 0 carries LoginType 0, the account login; tab 1 carries 1, the IMEI login.
		assertEquals(0, AppRun.<LoginActivity>tab(host).getIntent().getIntExtra("LoginType", -1));
		host.getTabHost().setCurrentTab(1);
		LoginActivity imei = AppRun.tab(host);
		assertEquals(1, imei.getIntent().getIntExtra("LoginType", -1));
		assertEquals(imei.getString(R.string.loginByNumberIMEI),
				((EditText) imei.findViewById(R.id.login_account)).getHint().toString());
	}

	@Test
	public void settingAddressReachesEveryServerCall() {
		LoginActivity login = loginTab(0);
		((Button) login.findViewById(R.id.login_btn_setting)).performClick();
		SettingActivity setting = AppRun.next(login, null, SettingActivity.class);
		((EditText) setting.findViewById(R.id.setting_url)).setText(AppRun.SERVER.url());
		((Button) setting.findViewById(R.id.setting_save)).performClick();
		// Saving closes the settings screen.
		assertTrue(setting.isFinishing());

		login = loginTab(0);
		// A new login screen loads the saved address into AppData.
		assertEquals(AppRun.SERVER.url(), ((AppData) login.getApplication()).getHost());
		type(login, "demo", "123456");
		((Button) login.findViewById(R.id.login_btn_login)).performClick();
		// login is reassigned above, so the lambda needs this effectively final copy.
		LoginActivity shown = login;
		AppRun.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
		assertEquals(MainTabhostActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyCall() {
		LoginActivity login = loginTab(0);
		type(login, "demo", "");
		((Button) login.findViewById(R.id.login_btn_login)).performClick();
		// The empty password is caught on the screen: the toast is already there without waiting,
		// and no activity starts.
		assertEquals(login.getString(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void wrongPasswordShowsTheStateText() {
		AppRun.pointAtServer();
		LoginActivity login = loginTab(0);
		type(login, "demo", "wrong");
		((Button) login.findViewById(R.id.login_btn_login)).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// State code 1002 from the server is shown as its text.
		assertEquals(login.getString(R.string.state_1002), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void rememberedAccountIsFilledInNextTime() {
		AppRun.pointAtServer();
		LoginActivity login = loginTab(0);
		type(login, "demo", "123456");
		((CheckBox) login.findViewById(R.id.login_checkbox_remember)).setChecked(true);
		((Button) login.findViewById(R.id.login_btn_login)).performClick();

		// A new activity must read back both fields and the checkbox from what the checked login
		// stored.
		LoginActivity again = loginTab(0);
		assertEquals("demo", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		assertEquals("123456", ((EditText) again.findViewById(R.id.login_password)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.login_checkbox_remember)).isChecked());
		// The stored password is kept out of backups.
		assertEquals(0, again.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_ALLOW_BACKUP);
	}

	@Test
	public void accountLoginRegistersTheUserAsPushAlias() {
		MainTabhostActivity main = AppRun.login(0, "demo", "123456");
		AppData appData = (AppData) main.getApplication();
		assertEquals(0, appData.getLoginType());
		assertEquals(1, appData.getUserID());
		// After an account login the alias is the user ID; after an IMEI login it is the device
		// ID.
		assertEquals("1", JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void imeiLoginSelectsTheDeviceAndRegistersItAsPushAlias() {
		MainTabhostActivity main = AppRun.login(1, "358899050000101", "123456");
		AppData appData = (AppData) main.getApplication();
		assertEquals(1, appData.getLoginType());
		assertEquals(101, appData.getDeviceID());
		assertEquals("Blue Car", appData.getDeviceName());
		assertEquals("101", JPushInterface.getAlias(RuntimeEnvironment.getApplication()));
	}
}
