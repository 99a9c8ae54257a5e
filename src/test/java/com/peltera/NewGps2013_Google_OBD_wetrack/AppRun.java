package com.peltera.NewGps2013_Google_OBD_wetrack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.MainTabhostActivity;
import com.peltera.wetrax.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import gpsserver.GpsServer;

/** Runs the app as its host would: the server stand-in, the tab host's part, the main looper. */
public final class AppRun {
	public static final GpsServer SERVER = startServer();

	private static GpsServer startServer() {
		try {
			GpsServer server = GpsServer.start(null);
			System.setProperty("wetrack.history.url", server.url());
			System.setProperty("wetrack.geocoder.url", server.url());
			return server;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Stores the server address as the Setting screen does; the login screen hands it to AppData. */
	public static void pointAtServer() {
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE)
				.edit().putString("url", SERVER.url()).commit();
	}

	/** Starts the current tab's activity inside its TabActivity, as the platform's tab host does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(TabActivity host) {
		Intent intent = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return started(host, cls, intent);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The activity that the given one asked to start, started as a child of parent (or alone when null). */
	public static <T extends Activity> T next(Activity from, Activity parent, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + cls.getSimpleName() + ", started " + intent);
		}
		return started(parent, cls, intent);
	}

	private static <T extends Activity> T started(Activity parent, Class<T> cls, Intent intent) {
		org.robolectric.android.controller.ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
		if (parent != null) {
			shadowOf(controller.get()).setParent(parent);
		}
		return controller.setup().get();
	}

	/** Lets the app's threads and the main looper run until the condition holds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Logs in from the launcher's tab (0 account, 1 IMEI) and returns the main tab host it opens. */
	public static MainTabhostActivity login(int tab, String account, String password) {
		pointAtServer();
		LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		host.getTabHost().setCurrentTab(tab);
		LoginActivity login = tab(host);
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		while (shadowOf(login).getNextStartedActivity() != null) {
			// drops what an earlier screen started, such as a permission request
		}
		((Button) login.findViewById(R.id.login_btn_login)).performClick();
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, null, MainTabhostActivity.class);
	}

	/** How many receivers of the given class the app has registered. */
	public static long registered(Class<?> receiver) {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> receiver.isInstance(w.getBroadcastReceiver())).count();
	}

	/** The texts of the visible views below view, one a line. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				out.append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the activity's window into a PNG (needs the native graphics mode). */
	public static File screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File file = new File("target", name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
