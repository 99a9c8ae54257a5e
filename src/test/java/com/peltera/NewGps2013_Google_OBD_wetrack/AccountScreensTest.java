/*
 * These tests drive the warnings, password and device-detail screens of a logged-in session
 * through Robolectric, against the server that AppRun starts. They check both what each screen
 * shows and what the SQLite DAL classes store. Helpers do the navigation: mainTab switches the
 * main tab host and starts that tab's activity, warnings and detail wait for their loads and
 * collect the visible texts, and changePassword fills and submits the password form and returns
 * the toast. Several tests point AppData's host at CLOSED to force the failure path and then back
 * at AppRun.SERVER, so the host setting carries over between the steps of a test.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.DeviceDetailActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.DeviceStatusTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.HomeActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.MainTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.MoreActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.OrderSetListActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.PasswordEditActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.TrackingActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.TrackingTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.WarmActivityNew;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.ChangePasswordDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceDetailSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.WarmListSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceDetailModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.WarmListModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.service.TrackingService;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	/**
	 * Host given to AppData.setHost when a test needs the server call to fail; the tests then
	 * expect the login_not_connect_host toast or the stored copy.
	 */
	private static final String CLOSED = "http://127.0.0.1:1/";
	/**
	 * The Robolectric application as AppData, whose host setting the tests change between steps
	 * and whose stored rows they read back through the DAL classes.
	 */
	private final AppData app = (AppData) RuntimeEnvironment.getApplication();

	/**
	 * The caller's type argument must match the activity of the chosen tab, or the unchecked cast
	 * in AppRun.tab fails at the assignment; the tests use index 0 for device status, 2 for
	 * warnings and 3 for more.
	 */
	private <T extends Activity> T mainTab(TabActivity main, int tab) {
		main.getTabHost().setCurrentTab(tab);
		return AppRun.tab(main);
	}

	/** The warnings tab once its load has finished: the texts of its visible views and of every row. */
	private String warnings(MainTabhostActivity main) {
		WarmActivityNew warm = mainTab(main, 2);
		ListView list = (ListView) warm.findViewById(R.id.warm_new_list);
		View none = warm.findViewById(R.id.warm_new_txt);
		// The load runs off the main thread, so this waits until either rows arrived or the
		// empty-list text became visible; reading earlier could see neither.
		AppRun.waitFor(() -> list.getCount() > 0 || none.getVisibility() == View.VISIBLE);
		// AppRun.texts skips invisible views, so this contributes the none text only when the list
		// was empty.
		StringBuilder shown = new StringBuilder(AppRun.texts(none));
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is built straight from the adapter with no convert view, so rows outside
			// the visible area are included as well.
			shown.append(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		return shown.toString();
	}

	/**
	 * Today's midnight plus the given minutes, formatted like the app's timestamps: 462 gives
	 * today 07:42:00, and -344 gives yesterday 18:16:00.
	 */
	private static String day(long minutes) {
		return LocalDate.now().atStartOfDay().plusMinutes(minutes).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	/**
	 * Keeps list order, so an assertion on the result checks order as well as membership.
	 */
	private static List<Integer> ids(List<WarmListModel> rows) {
		List<Integer> ids = new ArrayList<>();
		for (WarmListModel row : rows) {
			ids.add(row.id);
		}
		return ids;
	}

	@Test
	public void warningsTabListsTheUsersAlarmsAndReplacesOnlyTheirStoredRows() {
		WarmListSQLiteDAL dal = new WarmListSQLiteDAL();
		// One row with id 99 is stored under both user keys "10" and "20". After demo's load, "10"
		// must hold only the fetched ids 1, 2, 3, while the "20" copy stays untouched.
		WarmListModel stale = new WarmListModel();
		stale.id = 99;
		dal.addWarmList(app, stale, "10");
		dal.addWarmList(app, stale, "20");

		String shown = warnings(AppRun.login(0, "demo", "123456"));
		assertTrue(shown, shown.contains("Blue Car\nSOS alarm\nTime: " + day(462) + "\nCreated: " + day(463) + "\n"));
		// None of demo's alarms carries a geofence, so no Fence line may appear.
		assertFalse(shown, shown.contains("Fence:"));
		assertTrue(shown, shown.contains("Blue Car\nVibration alarm\nTime: " + day(-344)));
		assertTrue(shown, shown.contains("Red Van\nPower cut alarm\nTime: " + day(-2384)));
		assertFalse(shown, shown.contains(app.getString(R.string.warm_none)));
		assertEquals(List.of(1, 2, 3), ids(dal.selWarm(app, "10")));
		assertEquals(List.of(99), ids(dal.selWarm(app, "20")));
	}

	@Test
	public void warningsTabShowsTheStoredCopyWhenTheServerFailsAndATextWhenNothingIsStored() {
		// fleet has nothing stored yet, so with the failing host the tab must show the none text
		// together with the connect toast.
		MainTabhostActivity main = AppRun.login(0, "fleet", "fleet1");
		app.setHost(CLOSED);
		String shown = warnings(main);
		assertTrue(shown, shown.contains(app.getString(R.string.warm_none)));
		assertEquals(app.getString(R.string.login_not_connect_host), ShadowToast.getTextOfLatestToast());

		// One successful load stores fleet's alarms, and the next load with the failing host must
		// show them from the store, including the Fence line.
		app.setHost(AppRun.SERVER.url());
		assertTrue(warnings(main).contains("Grey Truck\nLeft geofence\n"));
		app.setHost(CLOSED);
		shown = warnings(main);
		assertTrue(shown, shown.contains("Grey Truck\nLeft geofence\n") && shown.contains("Fence: "));
		assertFalse(shown, shown.contains(app.getString(R.string.warm_none)));
	}

	/** Opens the password screen from the more tab, types the three fields, saves; returns the toast. */
	private String changePassword(MainTabhostActivity main, String old, String password, String confirm) {
		MoreActivity more = mainTab(main, 3);
		more.findViewById(R.id.more_password_edit).performClick();
		// Throws AssertionError if the click started anything other than PasswordEditActivity.
		PasswordEditActivity edit = AppRun.next(more, null, PasswordEditActivity.class);
		((EditText) edit.findViewById(R.id.password_old_edittext)).setText(old);
		((EditText) edit.findViewById(R.id.password_new_edittext)).setText(password);
		((EditText) edit.findViewById(R.id.password_confirm_edittext)).setText(confirm);
		// Cleared so the wait below ends on the toast of this save and not on an earlier one.
		ShadowToast.reset();
		edit.findViewById(R.id.main_title_button_right).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void moreTabChangesThePasswordAndTheNextLoginNeedsTheNewOne() {
		MainTabhostActivity main = AppRun.login(0, "fleet", "fleet1");
		try {
			// A confirmation mismatch is caught before sending, a wrong old password gets
			// state_1002 back, and a failing host gets the connect toast.
			assertEquals(app.getString(R.string.password_Inconsistent), changePassword(main, "fleet1", "fleet2", "fleet3"));
			assertEquals(app.getString(R.string.state_1002), changePassword(main, "wrong", "fleet2", "fleet2"));
			app.setHost(CLOSED);
			assertEquals(app.getString(R.string.login_not_connect_host), changePassword(main, "fleet1", "fleet2", "fleet2"));
			app.setHost(AppRun.SERVER.url());
			// Had the mismatch or the refusal reached the server, fleet1 would no longer be the old password.
			assertEquals(app.getString(R.string.password_edit_success), changePassword(main, "fleet1", "fleet2", "fleet2"));

			// Same session: a relay command takes the new password and refuses the old one (the offline truck then fails).
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
			// The permission is granted before the tracking tab starts, and device 103 is only
			// tapped once the device list holds it.
			HomeActivity home = AppRun.tab(mainTab(main, 0));
			ExpandableListView list = home.findViewById(R.id.deviceExList);
			AppRun.waitFor(() -> position(list, 103) >= 0);
			list.performItemClick(null, position(list, 103), 0);
			TrackingActivity tracking = AppRun.tab(AppRun.next(home, null, TrackingTabhostActivity.class));
			OrderSetListActivity orders = TrackingTest.commands(tracking);
			// The typed values and the toasts are paired by index: the old password fleet1 must
			// give Password_Error, and fleet2 passes the password check but the command still
			// reports failure.
			String[] typed = { "fleet1", "fleet2" };
			int[] toasts = { R.string.orderSetList_Password_Error, R.string.orderSetList_Failure };
			for (int i = 0; i < 2; i++) {
				// Picks entry 2 of the command list, which opens the relay dialog with the
				// password field.
				AlertDialog relay = TrackingTest.choose(orders.findViewById(R.id.OrdersetListView), 2);
				((EditText) relay.findViewById(R.id.Password_EditText)).setText(typed[i]);
				ShadowToast.reset();
				relay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				assertEquals(app.getString(toasts[i]), TrackingTest.toast());
			}

			// A fresh login screen, reusing the address stored by the earlier login, must refuse
			// the old password with state_1002.
			LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
			LoginActivity login = AppRun.tab(host);
			((EditText) login.findViewById(R.id.login_account)).setText("fleet");
			((EditText) login.findViewById(R.id.login_password)).setText("fleet1");
			ShadowToast.reset();
			((Button) login.findViewById(R.id.login_btn_login)).performClick();
			AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals(app.getString(R.string.state_1002), ShadowToast.getTextOfLatestToast());

			// Logging in with fleet2 proves the new password, and the change back restores fleet1
			// for the other tests that log in as fleet.
			main = AppRun.login(0, "fleet", "fleet2");
			assertEquals(app.getString(R.string.password_edit_success), changePassword(main, "fleet2", "fleet1", "fleet1"));
		} finally {
			// Runs even when an assertion fails before the change back, so the account does not
			// stay on fleet2.
			new ChangePasswordDAL().getChangePasswordData(app, 2, "fleet2", "fleet1");
		}
	}

	/** Logs in as demo, taps Blue Car in the device list and returns its tracking screen with a drawn marker. */
	private TrackingActivity trackBlueCar(List<ServiceController<TrackingService>> services) {
		DeviceStatusTabhostActivity status = mainTab(AppRun.login(0, "demo", "123456"), 0);
		HomeActivity home = AppRun.tab(status);
		ExpandableListView list = (ExpandableListView) home.findViewById(R.id.deviceExList);
		// The list fills asynchronously; Blue Car, device 101, is clicked at its flat position
		// once present.
		AppRun.waitFor(() -> position(list, 101) >= 0);
		int at = position(list, 101);
		list.performItemClick(null, at, list.getItemIdAtPosition(at));
		TrackingTabhostActivity tabs = AppRun.next(home, null, TrackingTabhostActivity.class);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		TrackingActivity tracking = AppRun.tab(tabs);
		// The service controller goes into the caller's list so that its finally block can destroy
		// it.
		services.add(Robolectric.buildService(TrackingService.class).create());
		// Returns only after the tracking map has drawn at least one marker, which the info-window
		// click in detail needs.
		AppRun.waitFor(() -> !map(tracking).getMarkers().isEmpty());
		return tracking;
	}

	/**
	 * Every group is expanded first so device rows get flat positions. Then it returns the first
	 * position holding the DeviceStatusModel with that id, or -1; in demo's list the two group
	 * headers sit at 0 and 1, so Blue Car is at 2.
	 */
	private static int position(ExpandableListView list, int deviceId) {
		for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
			list.expandGroup(g);
		}
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof DeviceStatusModel && ((DeviceStatusModel) item).id == deviceId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Looks the map fragment up again on each call rather than caching it.
	 */
	private static GoogleMap map(TrackingActivity tracking) {
		return ((MapFragment) tracking.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
	}

	/** Taps the tracking marker's info window and returns the detail screen's texts once loaded. */
	private String detail(TrackingActivity tracking) {
		// Reset so that a toast checked after this open comes from this load.
		ShadowToast.reset();
		map(tracking).clickInfoWindow(map(tracking).getInfoWindowMarker());
		DeviceDetailActivity detail = AppRun.next(tracking, null, DeviceDetailActivity.class);
		// The name field gets text once the details arrive, whether from the server or from the
		// stored row.
		AppRun.waitFor(() -> AppRun.texts(detail.findViewById(R.id.devicedetail_name)).length() > 0);
		return AppRun.texts(detail.getWindow().getDecorView());
	}

	/**
	 * Expected detail text, one line per visible text view as AppRun.texts joins them.
	 */
	private static final String BLUE_CAR = "ID: 101\nName: Blue Car\nSerial number: 358899050000101\nType: T100\nSpeed limit: 100\n"
			+ "Phone: 0900000101\nPlate: ABC-1001\nOwner: Demo User\nOwner phone: 0912345678\n"
			+ "Expires: 2030-12-31 23:59:59\nCreated: 2024-03-01 10:00:00\n";

	@Test
	public void trackingInfoWindowOpensTheDeviceDetailsAndStoresThem() {
		List<ServiceController<TrackingService>> services = new ArrayList<>();
		new DeviceDetailSQLiteDAL().createDeviceDetailTable(app); // the table laid out by its own maker first
		try {
			String shown = detail(trackBlueCar(services));
			assertTrue(shown, shown.contains(BLUE_CAR));
			// Rows are keyed by user string and device id; demo is "10".
			DeviceDetailModel stored = new DeviceDetailSQLiteDAL().selDeviceDetailByID(app, "10", 101);
			assertEquals("358899050000101 0912345678 2030-12-31 23:59:59", stored.sn + " " + stored.cellPhone + " " + stored.hireExpireTime);
		} finally {
			services.forEach(ServiceController::destroy);
		}
	}

	@Test
	public void detailsReopenedUpdateTheStoredRowAndShowItWhenTheServerFails() {
		List<ServiceController<TrackingService>> services = new ArrayList<>();
		DeviceDetailSQLiteDAL dal = new DeviceDetailSQLiteDAL();
		try {
			TrackingActivity tracking = trackBlueCar(services);
			detail(tracking);
			// The stored name is changed so that the next open must overwrite the row with the
			// server's value.
			DeviceDetailModel old = dal.selDeviceDetailByID(app, "10", 101);
			old.name = "Old name";
			dal.updateDeviceDetailByID(app, old, "10", 101);

			detail(tracking);
			// Still exactly one row, so reopening updates the stored row instead of adding
			// another.
			assertEquals(1, dal.selDeviceDetailByIDRInt(app, "10", 101));
			assertEquals("Blue Car", dal.selDeviceDetailByID(app, "10", 101).name);

			app.setHost(CLOSED);
			// With the failing host, the screen falls back to the stored row, which now matches
			// the server again.
			String shown = detail(tracking);
			assertEquals(app.getString(R.string.login_not_connect_host), ShadowToast.getTextOfLatestToast());
			assertTrue(shown, shown.contains(BLUE_CAR));
		} finally {
			services.forEach(ServiceController::destroy);
		}
	}
}
