/*
 * These tests log in against AppRun's server and check the device status tabs, the search screen
 * and the map tab. They cover what each screen shows, what DeviceSQLiteDAL and GroupSQLiteDAL
 * store under each user key, and which device AppData holds after a tap. deviceList is the common
 * entry: it logs in, starts the Home tab and its All list, keeps the status tab host in the home
 * field for statusTab and tabText, and waits until the store and the All tab count agree. shown
 * expands every group and lays the list out, so its texts reflect the rows as drawn.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.DeviceStatusTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.HomeActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.MainTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.MapLocationActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.SearchActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.TrackingTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.DeviceSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.GroupSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.UserGroupModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.wetrax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	/**
	 * demo's list with every group open: the default group with no devices, Cars with two, then
	 * each device's name, plate and status text.
	 */
	private static final String DEMO_LIST = "Default group  [0]\nCars  [2]\nBlue Car\nABC-1001\nOnline\nRed Van\nVAN-2002\nAlarm\n";
	private final Context app = RuntimeEnvironment.getApplication();
	private final DeviceSQLiteDAL devices = new DeviceSQLiteDAL();
	/**
	 * Set by deviceList or by the map test; statusTab and tabText fail with a null host if neither
	 * ran first.
	 */
	private DeviceStatusTabhostActivity home;

	/** Logs in, opens the Home tab and its All list, and waits for the fetch to be stored. */
	private HomeActivity deviceList(int loginType, String account, String password, String userStr, int count) {
		MainTabhostActivity main = AppRun.login(loginType, account, password);
		home = AppRun.tab(main);
		HomeActivity all = AppRun.tab(home);
		// Both parts must hold: for example, demo waits for 2 rows stored under "10" and an All
		// label containing "[2]", so neither the store nor the label is read half-done.
		AppRun.waitFor(() -> devices.selDeviceByDeviceNameRInt(app, userStr) == count
				&& tabText("all").contains("[" + count + "]"));
		return all;
	}

	/**
	 * The tests show that tab 0 starts with StatusType 0 (all), tab 1 with 1 (online) and tab 2
	 * with 2 (offline).
	 */
	private HomeActivity statusTab(int tab) {
		home.getTabHost().setCurrentTab(tab);
		return AppRun.tab(home);
	}

	/**
	 * Reads the tab's indicator view; trim drops the trailing newline, giving labels such as
	 * "All[2]".
	 */
	private String tabText(String tag) {
		return AppRun.texts(shadowOf(shadowOf(home.getTabHost()).getSpecByTag(tag)).getIndicatorAsView()).trim();
	}

	/** The list as the user sees it with every group opened. */
	private String shown(HomeActivity list) {
		ExpandableListView view = list.findViewById(R.id.deviceExList);
		for (int i = 0; i < view.getExpandableListAdapter().getGroupCount(); i++) {
			view.expandGroup(i);
		}
		// Without a measure and layout, the expanded list has no child views and texts would
		// return nothing.
		layout(view);
		return AppRun.texts(view);
	}

	/**
	 * Pending main-looper work runs first, so adapter changes posted there are in place before the
	 * list is measured at 480 by 800.
	 */
	private static void layout(View view) {
		shadowOf(Looper.getMainLooper()).idle();
		view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 800);
	}

	/**
	 * One line per stored device: id, name, plate, status, group id and IMEI, for example "101
	 * Blue Car ABC-1001 1 11 358899050000101".
	 */
	private List<String> stored(String userStr) {
		List<String> out = new ArrayList<>();
		for (DeviceStatusModel d : devices.getDeviceLocation(app, userStr)) {
			out.add(d.id + " " + d.name + " " + d.car + " " + d.status + " " + d.groupID + " " + d.IMEI);
		}
		return out;
	}

	private AppData appData() {
		return (AppData) app;
	}

	@Test
	public void deviceListStoresAndShowsTheUsersDevicesAndOpensTracking() {
		HomeActivity all = deviceList(0, "demo", "123456", "10", 2);
		assertEquals(0, all.getIntent().getIntExtra("StatusType", -1));
		assertEquals(List.of("101 Blue Car ABC-1001 1 11 358899050000101", "102 Red Van VAN-2002 2 11 358899050000102"),
				stored("10"));
		List<String> groups = new ArrayList<>();
		for (UserGroupModel g : new GroupSQLiteDAL().selAllGroup(app, "10")) {
			// The group with id -1 is compared by id alone.
			groups.add(g.id + (g.id == -1 ? "" : " " + g.name));
		}
		assertEquals(List.of("-1", "11 Cars"), groups);
		// status 2 (alarm) counts as online
		assertEquals(List.of("All[2]", "Online[2]", "Offline[0]"), List.of(tabText("all"), tabText("online"), tabText("offline")));
		assertEquals(DEMO_LIST, shown(all));

		ExpandableListView view = all.findViewById(R.id.deviceExList);
		// Position 3 is Red Van: the two group headers take 0 and 1, and Blue Car takes 2.
		view.performItemClick(null, 3, 0);
		assertEquals(102, appData().getDeviceID());
		assertEquals("Red Van", appData().getDeviceName());
		assertEquals("358899050000102", appData().getIMEI());
		AppRun.next(all, null, TrackingTabhostActivity.class);
	}

	@Test
	public void refreshButtonFetchesTheListAgainWithoutDoublingGroups() {
		HomeActivity all = deviceList(0, "demo", "123456", "10", 2);
		// The fetch's pool thread is let go once it is done.
		AppRun.waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(java.util.Arrays::stream)
				.noneMatch(f -> f.getClassName().endsWith("HomeActivity$getDataListThread")));
		// With the stored rows deleted, the count only returns to 2 after the refresh button's
		// fetch stores them again; the same DEMO_LIST then proves the groups were not added twice.
		devices.delDeviceByUserStr(app, "10");
		home.findViewById(R.id.main_title_button_right).performClick();
		AppRun.waitFor(() -> devices.selDeviceByDeviceNameRInt(app, "10") == 2);
		assertEquals(DEMO_LIST, shown(all));
	}

	@Test
	public void userWithoutDevicesSeesTheStateTextAndTheGroupsInAnyLanguage() {
		java.util.Locale given = java.util.Locale.getDefault();
		// A German default locale must not change the state text or the stored group names; the
		// finally block restores the previous default for later tests.
		java.util.Locale.setDefault(java.util.Locale.GERMAN);
		try {
			// newcomer has no devices, so the wait is for a count of 0 under "30".
			HomeActivity all = deviceList(0, "newcomer", "start1", "30", 0);
			// Waits for the progress dialog to close before reading the toast the fetch left.
			AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
			assertEquals(app.getString(R.string.state_2002), ShadowToast.getTextOfLatestToast());
			assertEquals("Default group  [0]\nTrucks  [0]\n", shown(all));
		} finally {
			java.util.Locale.setDefault(given);
		}
	}

	@Test
	public void deviceTabsLetGoOfTheirReceiverWhenClosed() {
		// After the full lifecycle ends in destroy, no RefreshReceiver may remain registered.
		org.robolectric.Robolectric.buildActivity(DeviceStatusTabhostActivity.class).setup().pause().stop().destroy();
		assertEquals(0, AppRun.registered(DeviceStatusTabhostActivity.RefreshReceiver.class));
	}

	@Test
	public void unreachableServerKeepsTheStoredList() {
		HomeActivity all = deviceList(0, "demo", "123456", "10", 2);
		// A refresh against the failing host must leave both the list and the All count as stored.
		appData().setHost("http://127.0.0.1:1/");
		home.findViewById(R.id.main_title_button_right).performClick();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(DEMO_LIST, shown(all));
		assertEquals("All[2]", tabText("all"));
	}

	@Test
	public void onlineTabShowsOnlyOnlineOrAlarmAndOfflineTabTheRest() {
		// fleet's only device is offline, so Online shows 0 and only the Offline tab lists Grey
		// Truck.
		deviceList(0, "fleet", "fleet1", "20", 1);
		assertEquals(List.of("All[1]", "Online[0]", "Offline[1]"), List.of(tabText("all"), tabText("online"), tabText("offline")));
		HomeActivity online = statusTab(1);
		assertEquals(1, online.getIntent().getIntExtra("StatusType", -1));
		assertFalse(shown(online).contains("Grey Truck"));
		HomeActivity offline = statusTab(2);
		assertEquals(2, offline.getIntent().getIntExtra("StatusType", -1));
		assertTrue(shown(offline).contains("Grey Truck\nTRK-3003\nOffline\n"));
	}

	@Test
	public void searchFindsStoredDevicesByNameOrPlateAndOpensTracking() {
		deviceList(0, "demo", "123456", "10", 2);
		home.findViewById(R.id.main_title_button_left).performClick();
		SearchActivity search = AppRun.next(home, null, SearchActivity.class);
		EditText field = search.findViewById(R.id.search_edit);
		Button go = search.findViewById(R.id.search_btn);
		ListView hits = search.findViewById(R.id.search_list);

		// The search matches part of the plate or name regardless of case: "van-20" finds VAN-2002
		// and "blue" finds Blue Car.
		field.setText("van-20");
		go.performClick();
		layout(hits);
		assertEquals("Red Van\nVAN-2002\nAlarm\n", AppRun.texts(hits));
		field.setText("blue");
		go.performClick();
		layout(hits);
		assertEquals("Blue Car\nABC-1001\nOnline\n", AppRun.texts(hits));

		hits.performItemClick(hits.getChildAt(0), 0, 0);
		assertEquals(101, appData().getDeviceID());
		assertEquals("Blue Car", appData().getDeviceName());
		AppRun.next(search, null, TrackingTabhostActivity.class);
	}

	@Test
	public void searchWithAnEmptyFieldWarnsAndListsNothing() {
		deviceList(0, "demo", "123456", "10", 2);
		home.findViewById(R.id.main_title_button_left).performClick();
		SearchActivity search = AppRun.next(home, null, SearchActivity.class);
		((EditText) search.findViewById(R.id.search_edit)).setText("  ");
		search.findViewById(R.id.search_btn).performClick();
		assertEquals(search.getString(R.string.search_null), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) search.findViewById(R.id.search_list)).getAdapter().getCount());
	}

	@Test
	public void mapTabMarksStoredDevicesStepsBetweenThemAndOpensTracking() {
		MainTabhostActivity main = AppRun.login(0, "demo", "123456");
		home = AppRun.tab(main);
		AppRun.tab(home);
		// The map marks stored devices, so it is opened only after both demo devices are stored.
		AppRun.waitFor(() -> devices.selDeviceByDeviceNameRInt(app, "10") == 2);
		main.getTabHost().setCurrentTab(1);
		MapLocationActivity mapTab = AppRun.tab(main);
		GoogleMap map = ((MapFragment) mapTab.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();

		List<DeviceStatusModel> rows = devices.getDeviceLocation(app, "10");
		List<Marker> markers = map.getMarkers();
		assertEquals(2, markers.size());
		assertEquals(List.of(View.VISIBLE, View.VISIBLE), List.of(mapTab.findViewById(R.id.forwardBtn).getVisibility(), mapTab.findViewById(R.id.backwardBtn).getVisibility()));
		assertTrue(mapTab.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// Markers follow the stored row order, with coordinates parsed from the rows' text fields.
		for (int i = 0; i < 2; i++) {
			assertEquals(Double.parseDouble(rows.get(i).lat), markers.get(i).getPosition().latitude, 1e-9);
			assertEquals(Double.parseDouble(rows.get(i).lng), markers.get(i).getPosition().longitude, 1e-9);
		}
		assertEquals(markers.get(0), map.getInfoWindowMarker());
		assertEquals("Blue Car\nIgnition: on\nOnline\n", AppRun.texts(map.getInfoWindowView()));

		// With two markers, each step moves to the other one: backward gives 1, backward again
		// gives 0, and forward ends on 1.
		mapTab.findViewById(R.id.backwardBtn).performClick();
		assertEquals(markers.get(1), map.getInfoWindowMarker());
		assertEquals("Red Van\nIgnition: on\nAlarm\n", AppRun.texts(map.getInfoWindowView()));
		assertEquals(markers.get(1).getPosition(), map.getCameraPosition().target);
		mapTab.findViewById(R.id.backwardBtn).performClick();
		mapTab.findViewById(R.id.forwardBtn).performClick();
		assertEquals(markers.get(1), map.getInfoWindowMarker());

		// The button toggles between hybrid and normal.
		mapTab.findViewById(R.id.changeMapTypeBtn).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		mapTab.findViewById(R.id.changeMapTypeBtn).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		map.clickMarker(markers.get(0));
		assertEquals("Blue Car\nIgnition: on\nOnline\n", AppRun.texts(map.getInfoWindowView()));
		map.clickInfoWindow(markers.get(0));
		assertEquals(101, appData().getDeviceID());
		AppRun.next(mapTab, null, TrackingTabhostActivity.class);
	}

	@Test
	public void mapOwnPositionButtonMarksTheUserOrWarnsWithoutAFix() {
		MainTabhostActivity main = AppRun.login(0, "demo", "123456");
		main.getTabHost().setCurrentTab(1);
		MapLocationActivity mapTab = AppRun.tab(main);
		GoogleMap map = ((MapFragment) mapTab.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
		// Nothing was fetched in this test, so the step buttons stay hidden.
		assertEquals(List.of(View.GONE, View.GONE), List.of(mapTab.findViewById(R.id.forwardBtn).getVisibility(), mapTab.findViewById(R.id.backwardBtn).getVisibility()));
		View own = mapTab.findViewById(R.id.getLocationBtn);
		own.performClick();
		assertEquals(mapTab.getString(R.string.warming_location), ShadowToast.getTextOfLatestToast());
		own.performClick();

		// After a fix is simulated, the own-position button adds a marker last, titled
		// LocationMark, and centres the camera on it; tapping that marker opens no info window.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(25.05);
		here.setLongitude(121.51);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		own.performClick();
		Marker me = map.getMarkers().get(map.getMarkers().size() - 1);
		assertEquals("LocationMark", me.getTitle());
		assertEquals(25.05, map.getCameraPosition().target.latitude, 1e-9);
		map.clickMarker(me);
		assertEquals(null, map.getInfoWindowMarker());
	}

	@Test
	public void deviceLoginListsOnlyItsOwnDeviceAndKeepsIt() {
		// Login tab 1 uses the IMEI as the account, and that login's rows are stored under "1011".
		HomeActivity all = deviceList(1, "358899050000101", "123456", "1011", 1);
		assertEquals(List.of("101 Blue Car ABC-1001 1 11 358899050000101"), stored("1011"));
		assertEquals("Default group  [0]\nCars  [1]\nBlue Car\nABC-1001\nOnline\n", shown(all));
		((ExpandableListView) all.findViewById(R.id.deviceExList)).performItemClick(null, 2, 0);
		assertEquals(101, appData().getDeviceID());
		AppRun.next(all, null, TrackingTabhostActivity.class);
	}
}
