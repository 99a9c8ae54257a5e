/*
 * Robolectric tests that log in, open one device from the device list and drive the tracking
 * screen and its command list end to end. Every test starts with openTracking, which grants fine
 * location, walks from login through the tab screens and taps the named device. The helpers then
 * read results back from the map object, the toast and alert-dialog shadows, the broadcasts
 * recorded on the application and the services it started. Robolectric does not run a started
 * service by itself, so startedService must be called after the screen has asked for
 * TrackingService. Addresses are checked against the answer fetched from AppRun.SERVER's geocode
 * path, not against fixed text.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.HomeActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.OrderSetListActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.TrackingActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.TrackingTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.SendCmdDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.TrackingSQLiteDAL;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.TrackingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.service.TrackingService;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.wetrax.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
	/**
	 * The Robolectric application all helpers share; its shadow records granted permissions,
	 * started services and sent broadcasts.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs in, taps the device in the device list's All tab and starts the tracking tab. */
	private TrackingActivity openTracking(String account, String password, String device) {
		// Granted before any activity starts, so the screens find the fine-location permission
		// already held.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		HomeActivity home = AppRun.tab(AppRun.tab(AppRun.login(0, account, password)));
		ExpandableListView list = home.findViewById(R.id.deviceExList);
		// First pass only searches: the device's row is waited for before any click, since the
		// list may not be filled yet.
		AppRun.waitFor(() -> tap(list, device, false));
		// Second pass with click set expands the group and performs the item click that leads on
		// to the tracking tabs.
		tap(list, device, true);
		return AppRun.tab(AppRun.next(home, null, TrackingTabhostActivity.class));
	}

	/**
	 * Scans each group and child of the adapter for a DeviceStatusModel with that name and returns
	 * whether one was found; the first match wins if names repeat. With click set it expands the
	 * group first, because a child of a collapsed group has no flat list position to click. A
	 * child of another type throws ClassCastException.
	 */
	private static boolean tap(ExpandableListView list, String name, boolean click) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				if (name.equals(((DeviceStatusModel) a.getChild(g, c)).name)) {
					if (click) {
						list.expandGroup(g);
						list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
					}
					return true;
				}
			}
		}
		return false;
	}

	/** The platform's part: runs the TrackingService the screen started last. */
	private ServiceController<TrackingService> startedService() {
		// Drains the queue of started-service intents and keeps the last one aimed at
		// TrackingService, so earlier starts are skipped. The queue is empty afterwards, so a
		// second call sees only starts made since the first. If no match is found, last stays null
		// and the service is built with a null intent.
		Intent last = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			last = TrackingService.class.getName().equals(i.getComponent().getClassName()) ? i : last;
		}
		// create() then startCommand with flags 0 and start id 1 runs the lifecycle the platform
		// would.
		return Robolectric.buildService(TrackingService.class, last).create().startCommand(0, 1);
	}

	/**
	 * Walks the recorded broadcasts from newest to oldest and returns the TrackingModel of the
	 * first one carrying a "TrackingMod" extra. The loop has no lower bound, so with no such
	 * broadcast get(-1) throws IndexOutOfBoundsException instead of returning null.
	 */
	private TrackingModel lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = sent.size() - 1; ; i--) {
			if (sent.get(i).hasExtra("TrackingMod")) {
				return (TrackingModel) sent.get(i).getSerializableExtra("TrackingMod");
			}
		}
	}

	/** Opens the command list from tracking's menu button and waits for it to load. */
	static OrderSetListActivity commands(TrackingActivity tracking) {
		tracking.findViewById(R.id.main_title_button_right).performClick();
		OrderSetListActivity orders = AppRun.next(tracking, null, OrderSetListActivity.class);
		// Loading counts as done once the most recently shown dialog is dismissed, so this must
		// run before any other dialog appears.
		AppRun.waitFor(() -> shadowOf(ShadowDialog.getLatestDialog()).hasBeenDismissed());
		return orders;
	}

	private static GoogleMap map(TrackingActivity tracking) {
		// The cast fails if the GoogleMap id holds another fragment type.
		return ((MapFragment) tracking.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
	}

	/**
	 * Returns the first marker whose title equals the given one, or null, so callers can poll
	 * until a marker appears. A marker with a null title never matches.
	 */
	private static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers()) {
			if (title.equals(m.getTitle())) {
				return m;
			}
		}
		return null;
	}

	private static LatLng at(TrackingModel m) {
		// parseDouble throws on a null or non-numeric coordinate, so every model passed in must
		// carry both.
		return new LatLng(Double.parseDouble(m.latitude), Double.parseDouble(m.longitude));
	}

	/** The geocoder stand-in's answer for the point. */
	private static String geocoded(TrackingModel m) throws Exception {
		// For latitude 25.033 and longitude 121.52, the path is
		// maps/api/geocode/json?latlng=25.033,121.52.
		try (InputStream in = new URL(AppRun.SERVER.url() + "maps/api/geocode/json?latlng=" + m.latitude + "," + m.longitude).openStream()) {
			// Takes formatted_address from the first result; an empty results array throws
			// JSONException.
			return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("results").getJSONObject(0).getString("formatted_address");
		}
	}

	/**
	 * Finds a TextView by id in an Activity or an AlertDialog. It returns null for a null dialog
	 * or a missing id, which lets callers poll until a reply shows. Any other non-null type is
	 * cast to AlertDialog and throws.
	 */
	private static String shown(Object dialogOrActivity, int id) {
		TextView t = dialogOrActivity instanceof Activity ? ((Activity) dialogOrActivity).findViewById(id)
				: dialogOrActivity == null ? null : ((AlertDialog) dialogOrActivity).findViewById(id);
		return t == null ? null : t.getText().toString();
	}

	private static String reply(int id) {
		return shown(ShadowAlertDialog.getLatestAlertDialog(), id);
	}

	static String toast() {
		// Any toast satisfies the wait, including an old one, so callers that expect a new toast
		// first call ShadowToast.reset().
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether the text reads on the alert dialogs' dark background. */
	private static boolean light(TextView text) {
		// Luminance runs from 0 for black to 1 for white: white text (1.0) passes the 0.5
		// threshold, black (0.0) fails it.
		return Color.luminance(text.getCurrentTextColor()) > 0.5f;
	}

	/**
	 * Clicks the row at position, with the position as id too. Returns the newest alert dialog,
	 * which is the one the click opened only if the click opened one.
	 */
	static AlertDialog choose(ListView list, int position) {
		list.performItemClick(null, position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void trackingFollowsTheDeviceTappedInTheList() throws Exception {
		TrackingActivity tracking = openTracking("demo", "123456", "Blue Car");
		GoogleMap map = map(tracking);
		ServiceController<TrackingService> service = startedService();
		AppRun.waitFor(() -> marker(map, "CarMark") != null);
		TrackingModel first = lastBroadcast();
		assertEquals(at(first), marker(map, "CarMark").getPosition());
		assertEquals(at(first), map.getCameraPosition().target);
		assertTrue(AppRun.texts(map.getInfoWindowView()).contains("Blue Car"));
		String firstAddress = geocoded(first);
		AppRun.waitFor(() -> firstAddress.equals(shown(tracking, R.id.trackingLocationAddress)));
		TrackingSQLiteDAL rows = new TrackingSQLiteDAL();
		AppRun.waitFor(() -> rows.selTrackingByIDRInt(tracking, "1010", 101) == 1);

		// Car location: WHERE# gets a command id, the device's reply is polled and shown, the service restarts.
		tracking.findViewById(R.id.tracking_carLocationBtn).performClick();
		AppRun.waitFor(() -> reply(R.id.Content_TextView) != null);
		String where = reply(R.id.Content_TextView);
		assertTrue(light(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Content_TextView)));
		// The reply is the assertion message, so a failure shows what arrived. The coordinates
		// must match the broadcast strings exactly and be followed by a space, with the geocoded
		// address somewhere after.
		assertTrue(where, where.startsWith("Lat:" + first.latitude + " Lng:" + first.longitude + " ") && where.contains(firstAddress));
		service.destroy();
		// The rebuilt service comes from the newest start intent, the restart the screen made
		// after the reply, and it produces the second fix.
		service = startedService();
		AppRun.waitFor(() -> map.getPolylines().size() == 1);
		TrackingModel second = lastBroadcast();
		Polyline path = map.getPolylines().get(0);
		// One green line from the first fix to the second. The car marker moves to the new point,
		// while CarLocationMark stays at the point WHERE# reported.
		assertEquals(Arrays.asList(at(first), at(second)), path.getPoints());
		assertEquals(Color.GREEN, path.getColor());
		assertEquals(at(second), marker(map, "CarMark").getPosition());
		assertEquals(at(first), marker(map, "CarLocationMark").getPosition());
		String secondAddress = geocoded(second);
		AppRun.waitFor(() -> secondAddress.equals(shown(tracking, R.id.trackingLocationAddress)));
		// Still one row after a second fix: the stored entry for these arguments is not appended
		// per update.
		assertEquals(1, rows.selTrackingByIDRInt(tracking, "1010", 101));

		tracking.findViewById(R.id.tracking_changeMapTypeBtn).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		// Each tap toggles between hybrid and normal, so two taps return to the starting type.
		tracking.findViewById(R.id.tracking_changeMapTypeBtn).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		// Own position replaces the car, its marker opens no window; a second tap brings the car back.
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(25.05);
		here.setLongitude(121.51);
		// Only the network provider's last known fix is set; LocationMark is then expected at
		// exactly 25.05, 121.51.
		shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		tracking.findViewById(R.id.tracking_getLocation).performClick();
		// A single marker means the car's markers are gone while own position is shown.
		assertEquals(1, map.getMarkers().size());
		assertEquals(new LatLng(25.05, 121.51), marker(map, "LocationMark").getPosition());
		map.clickMarker(marker(map, "LocationMark"));
		// clickMarker calls the app's listener first; no window marker afterwards shows the
		// listener consumed the tap.
		assertNull(map.getInfoWindowMarker());
		tracking.findViewById(R.id.tracking_getLocation).performClick();
		// get(0) is the car marker again after the toggle back.
		assertEquals(at(second), map.getMarkers().get(0).getPosition());
		// Destroyed so the service started for this test does not outlive it.
		service.destroy();
	}

	@Test
	public void commandsAreListedSentKeptAndRelayNeedsThePassword() {
		TrackingActivity tracking = openTracking("demo", "123456", "Blue Car");
		OrderSetListActivity orders = commands(tracking);
		ListView list = orders.findViewById(R.id.OrdersetListView);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.append(AppRun.texts(list.getAdapter().getView(i, null, list)));
		}
		// All rows are compared in order as one string, so a renamed, missing or reordered command
		// fails here; later tests pick rows by these positions.
		assertEquals("Locate\nSOS numbers\nCut fuel\nRestore fuel\nRestart device\n", titles.toString());
		try {
			// Position 1 is SOS numbers in the order checked above.
			AlertDialog sos = choose(list, 1);
			((EditText) sos.findViewById(R.id.SOSNumber1_EditText)).setText("111");
			((EditText) sos.findViewById(R.id.SOSNumber2_EditText)).setText("222");
			((EditText) sos.findViewById(R.id.SOSNumber3_EditText)).setText("333");
			assertTrue(light(sos.findViewById(R.id.SOSNumber1_TextView)));
			sos.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.waitFor(() -> reply(R.id.dialog_TextView) != null);
			// The reply must show both in the reply dialog and in the list screen's text field.
			assertEquals("OK: SOS# 111,222,333", reply(R.id.dialog_TextView));
			assertEquals("OK: SOS# 111,222,333", shown(orders, R.id.ordersetlist_EditText));

			// Next visit: the reply is still shown and the server gives the numbers back in the dialog.
			OrderSetListActivity again = commands(tracking);
			// A fresh command list still shows the last reply, and the SOS dialog is prefilled
			// from the server.
			assertEquals("OK: SOS# 111,222,333", shown(again, R.id.ordersetlist_EditText));
			assertEquals("222", shown(choose(again.findViewById(R.id.OrdersetListView), 1), R.id.SOSNumber2_EditText));
		} finally {
			// In finally, so the numbers are sent back empty even when an assertion above fails
			// and do not carry into other tests.
			new SendCmdDAL().SendCmd(app, 101, "SOS#", ",,");
		}

		// Cut fuel: a wrong password is refused with nothing sent (no progress dialog); the login password sends it.
		AlertDialog relay = choose(list, 2);
		((EditText) relay.findViewById(R.id.Password_EditText)).setText("654321");
		relay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's queued work. The relay dialog must then still be the latest dialog,
		// meaning no progress dialog opened and nothing was sent.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(orders.getString(R.string.orderSetList_Password_Error), ShadowToast.getTextOfLatestToast());
		assertSame(relay, ShadowDialog.getLatestDialog());
		relay = choose(list, 2);
		((EditText) relay.findViewById(R.id.Password_EditText)).setText("123456");
		relay.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "OK: RELAY,1#".equals(reply(R.id.dialog_TextView)));
		assertEquals("OK: RELAY,1#", shown(orders, R.id.ordersetlist_EditText));
	}

	@Test
	public void offlineDeviceRefusesCommands() {
		// Grey Truck under this account is the device that refuses commands; both the location
		// button and a list command must give the same failure toast.
		TrackingActivity tracking = openTracking("fleet", "fleet1", "Grey Truck");
		tracking.findViewById(R.id.tracking_carLocationBtn).performClick();
		assertEquals(tracking.getString(R.string.orderSetList_Failure), toast());
		// No alert dialog with a reply content view has been shown.
		assertNull(reply(R.id.Content_TextView));

		OrderSetListActivity orders = commands(tracking);
		// Reset so toast() waits for a new toast instead of returning the car-location failure
		// shown above.
		ShadowToast.reset();
		// Position 4 is Restart device.
		choose(orders.findViewById(R.id.OrdersetListView), 4).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(orders.getString(R.string.orderSetList_Failure), toast());
		// The result field stays empty because no reply arrived.
		assertEquals("", shown(orders, R.id.ordersetlist_EditText));
	}

	@Test
	public void unreachableServerShowsTheNetworkTimeout() {
		TrackingActivity tracking = openTracking("demo", "123456", "Blue Car");
		((AppData) app).setHost("http://127.0.0.1:1/");
		tracking.findViewById(R.id.tracking_carLocationBtn).performClick();
		assertEquals(tracking.getString(R.string.warming_network_timeout), toast());
		ShadowToast.reset();
		OrderSetListActivity orders = commands(tracking);
		assertEquals(orders.getString(R.string.warming_network_timeout), toast());
		// The command list stays empty when its load fails.
		assertEquals(0, ((ListView) orders.findViewById(R.id.OrdersetListView)).getAdapter().getCount());
	}

	@Test
	public void ownPositionWithoutAFixOnlyWarns() {
		TrackingActivity tracking = openTracking("demo", "123456", "Blue Car");
		// No last known location was set, so only the warning toast is expected and no marker is
		// added.
		tracking.findViewById(R.id.tracking_getLocation).performClick();
		assertEquals(tracking.getString(R.string.warming_location), ShadowToast.getTextOfLatestToast());
		assertTrue(map(tracking).getMarkers().isEmpty());
		// Back to the car: still one receiver for the updates.
		tracking.findViewById(R.id.tracking_getLocation).performClick();
		// Toggling back must register the update receiver again without leaving a second one
		// registered.
		assertEquals(1, AppRun.registered(TrackingActivity.TrackingReceiver.class));
	}

	@Test
	public void anUpdateWithoutADateDoesNotStopTheMap() {
		TrackingActivity tracking = openTracking("demo", "123456", "Blue Car");
		// The first model leaves deviceUtcDate null while the second has one; the test passes only
		// if the car marker still reaches the second point after the first was handled.
		TrackingModel noDate = new TrackingModel(), next = new TrackingModel();
		noDate.latitude = "25.033";
		next.latitude = "25.04";
		noDate.longitude = next.longitude = "121.52";
		noDate.icon = next.icon = "24_0";
		next.deviceUtcDate = "2026-01-01 08:00:00";
		for (TrackingModel m : new TrackingModel[] { noDate, next }) {
			app.sendBroadcast(new Intent(Constant.TRACKING_ACTION)
					.putExtra("state", 0).putExtra("TrackingMod", m));
			// m is effectively final in each round, so the lambda checks that round's point.
			AppRun.waitFor(() -> marker(map(tracking), "CarMark") != null && at(m).equals(marker(map(tracking), "CarMark").getPosition()));
		}
	}

	@Test
	public void leavingTheCommandListDropsThePendingReply() {
		TrackingActivity tracking = openTracking("demo", "123456", "Blue Car");
		tracking.findViewById(R.id.main_title_button_right).performClick();
		// Built straight from the started intent instead of through commands(), so the test holds
		// the controller and can destroy the activity while a reply is pending.
		org.robolectric.android.controller.ActivityController<OrderSetListActivity> orders =
				Robolectric.buildActivity(OrderSetListActivity.class, shadowOf(tracking).getNextStartedActivity()).setup();
		ListView list = orders.get().findViewById(R.id.OrdersetListView);
		AppRun.waitFor(() -> list.getAdapter().getCount() > 0);
		choose(list, 4).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// After this idle the command has been sent; destroying the activity next leaves its reply
		// pending.
		shadowOf(Looper.getMainLooper()).idle(); // the button's message: the command is sent
		orders.destroy();
		long end = System.currentTimeMillis() + 1500;
		// Waits 1.5 seconds of wall time so a pending reply poll would have had time to show a
		// dialog.
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
		// String.valueOf turns a missing reply into "null", which also passes; only a shown reply
		// starting with OK fails.
		assertTrue(String.valueOf(reply(R.id.dialog_TextView)), !String.valueOf(reply(R.id.dialog_TextView)).startsWith("OK"));
	}
}
