/*
 * Opens the Setting screen from the login screen, types AppRun.SERVER's address and saves it, then
 * builds a new login tab host so that its login screen starts with that address. It prints the
 * server address and the login screen's visible texts, and writes a 480 by 800 PNG through
 * AppRun.screenshot, which is why the class runs in native graphics mode.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack;

import android.widget.Button;
import android.widget.EditText;

import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.SettingActivity;
import com.peltera.wetrax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): starts the server stand-in, sets its address on the Setting screen,
 * launches the launcher activity, prints the texts of its first tab and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		LoginActivity login = AppRun.tab(host);
		((Button) login.findViewById(R.id.login_btn_setting)).performClick();
		SettingActivity setting = AppRun.next(login, null, SettingActivity.class);
		((EditText) setting.findViewById(R.id.setting_url)).setText(AppRun.SERVER.url());
		((Button) setting.findViewById(R.id.setting_save)).performClick();

		// A new host is built instead of reusing the first login screen, which had started before
		// the address was saved.
		login = AppRun.tab(Robolectric.buildActivity(LoginTabhostActivity.class).setup().get());
		System.out.println("Server stand-in: " + AppRun.SERVER.url());
		System.out.println("--- " + login.getClass().getSimpleName() + " ---");
		System.out.print(AppRun.texts(login.getWindow().getDecorView()));
		System.out.println("Screenshot: " + AppRun.screenshot(login, "start.png").getAbsolutePath());
	}
}
