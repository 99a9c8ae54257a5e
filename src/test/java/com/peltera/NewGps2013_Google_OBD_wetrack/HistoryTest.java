/*
 * Drives the tracking screens for Blue Car under Robolectric, using the track in gps-data.json. It
 * covers history playback with its timer service and map, the three-day and custom ranges, the
 * wheel popup, the driving tab's trip list, and the broadcasts of NowLocationService. Each test
 * first calls tracking to log in and open the device, then picks a tab through tab. History tests
 * then read the map through map and the started timer service through timer. Expected points come
 * from TRACK and expected times from date, so assertions follow the current date rather than fixed
 * days.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.DeviceHistoryTimePickerActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.DeviceStatusTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.DevicesHistoryActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.DrivingActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.HomeActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.TrackingTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.DeviceStatusModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.TrackingModel;
import com.peltera.NewGps2013_Google_OBD_wetrack.service.DeviceHistoryTimerService;
import com.peltera.NewGps2013_Google_OBD_wetrack.service.NowLocationService;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.AppData;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.Constant;
import com.peltera.wetrax.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/** History playback, driving records, NowLocationService (Blue Car 101 in gps-data.json). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	// Blue Car's whole track (lat, lng, course) in gps-data.json: yesterday 18:00-18:24, today 07:30-08:00.
	private static final List<String> TRACK = java.util.Arrays.asList("25.0415,121.548,270", "25.04,121.54,250",
			"25.035,121.53,260", "25.033,121.52,270", "25.033,121.52,0", "25.0335,121.526,80", "25.034,121.533,85",
			"25.0372,121.539,45", "25.041,121.543,40", "25.0415,121.548,90");
	/**
	 * Indexes 0-3 are yesterday's four points and 4-9 are today's six. So TODAY_FIRST is
	 * "25.033,121.52", the same first point the history call returns at 07:30.
	 */
	private static final LatLng YESTERDAY_FIRST = point(0), TODAY_FIRST = point(4), TODAY_LAST = point(9);
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	/**
	 * The Robolectric application; tests cast it to AppData to read or change the host, times and
	 * device.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Logs in as demo, opens the device list and taps the device, as a user reaches tracking. */
	private TrackingTabhostActivity tracking(String device) {
		// Tab 0 of the tab host after an account login (type 0) gives the status host, and that
		// host's current tab is the device list.
		DeviceStatusTabhostActivity status = AppRun.tab(AppRun.login(0, "demo", "123456"));
		HomeActivity home = AppRun.tab(status);
		ExpandableListView list = home.findViewById(R.id.deviceExList);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// The list fills after a server reply, so the lookup waits until the device shows up
		// before taking its position.
		AppRun.waitFor(() -> child(adapter, device) != null);
		int[] at = child(adapter, device);
		// The group is expanded first so the child gets a place in the flat list. performItemClick
		// needs that flat position, not the group/child pair.
		list.expandGroup(at[0]);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(at[0], at[1]));
		list.performItemClick(adapter.getChildView(at[0], at[1], false, null, list), flat, at[1]);
		// Returns the tracking host the click started; its tabs hold the history picker (1) and
		// the driving screen (2).
		return AppRun.next(home, null, TrackingTabhostActivity.class);
	}

	/**
	 * Scans every group and child in order and returns {group, child} of the first child whose
	 * name matches. It returns null when there is none, which keeps the waitFor condition false.
	 */
	private static int[] child(ExpandableListAdapter adapter, String device) {
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (device.equals(((DeviceStatusModel) adapter.getChild(g, c)).name)) {
					return new int[] { g, c };
				}
			}
		}
		return null;
	}

	/**
	 * The result type is unchecked: the caller's declared type must match the activity behind the
	 * chosen tab index.
	 */
	private <T extends android.app.Activity> T tab(TrackingTabhostActivity tracking, int index) {
		tracking.getTabHost().setCurrentTab(index);
		return AppRun.tab(tracking);
	}

	private static GoogleMap map(DevicesHistoryActivity history) {
		return ((MapFragment) history.getFragmentManager().findFragmentById(R.id.GoogleMap)).getMap();
	}

	/** The timer service the history screen asked for, running as the platform would run it. */
	private ServiceController<DeviceHistoryTimerService> timer() {
		// The history screen starts the service asynchronously. getNextStartedService consumes the
		// intent, so a later call to timer waits for the next start rather than seeing this one
		// again.
		AppRun.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(DeviceHistoryTimerService.class.getName(), started.getComponent().getClassName());
		// The service is built from the very intent the app sent, so it gets the same extras, and
		// only create() is run on it.
		return Robolectric.buildService(DeviceHistoryTimerService.class, started).create();
	}

	/**
	 * Lets real time pass inside AppRun.waitFor; the condition only turns true once millis have
	 * elapsed on the wall clock.
	 */
	private static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		AppRun.waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Keeps latitude and longitude and drops the course; point(4) on "25.033,121.52,0" gives
	 * LatLng(25.033, 121.52).
	 */
	private static LatLng point(int i) {
		String[] f = TRACK.get(i).split(",");
		return new LatLng(Double.parseDouble(f[0]), Double.parseDouble(f[1]));
	}

	/**
	 * The time is appended as given, leading space included: date(1, " 18:00:00") is yesterday's
	 * "yyyy-MM-dd" followed by " 18:00:00".
	 */
	private static String date(int daysAgo, String time) {
		return LocalDate.now().minusDays(daysAgo).format(DAY) + time;
	}

	@Test
	public void historyOfTodayPlaysTheServerTrack() {
		// Confirming the picker without changing anything plays today's range.
		DeviceHistoryTimePickerActivity picker = tab(tracking("Blue Car"), 1);
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		DevicesHistoryActivity history = AppRun.next(picker, null, DevicesHistoryActivity.class);
		assertTrue(AppRun.texts(history.getWindow().getDecorView()).contains("Blue Car"));
		ServiceController<DeviceHistoryTimerService> service = timer();
		GoogleMap map = map(history);
		AppRun.waitFor(() -> map.getMarkers().size() >= 2);
		// At least two markers must arrive before the first one can be taken as the start of the
		// track.
		assertEquals(TODAY_FIRST, map.getMarkers().get(0).getPosition());

		history.findViewById(R.id.hisPause).performClick();
		// Ticks already queued before the pause are drained, so the count taken next is the paused
		// count.
		shadowOf(Looper.getMainLooper()).idle(); // ticks sent before the pause
		int paused = map.getMarkers().size();
		idleFor(700);
		// While paused, 700 ms of waiting must add no marker.
		assertEquals(paused, map.getMarkers().size());
		history.findViewById(R.id.hisPlay).performClick();
		// Six markers means all of today's points were drawn.
		AppRun.waitFor(() -> map.getMarkers().size() == 6);
		List<Marker> shown = map.getMarkers().stream().filter(Marker::isVisible).collect(java.util.stream.Collectors.toList());
		// Earlier markers stay on the map but hidden; only the newest is visible.
		assertEquals(1, shown.size());
		assertEquals(TODAY_LAST, shown.get(0).getPosition());
		assertEquals(TODAY_LAST, map.getCameraPosition().target);
		// One line per pair of neighbouring points: six points give five polylines.
		assertEquals(5, map.getPolylines().size());
		assertEquals(date(0, " 08:00:00"),
				((TextView) history.findViewById(R.id.deviceHistoryLocationTime)).getText().toString());
		assertEquals(shown.get(0), map.getInfoWindowMarker());
		assertTrue(AppRun.texts(map.getInfoWindowView()).startsWith("IMEI: 358899050000101\n" + date(0, " 08:00:00")));
		// The last point came with the prefetched batch (asked from that point's time); no replay after it.
		idleFor(800);
		assertEquals(6, map.getMarkers().size());

		history.findViewById(R.id.hisStop).performClick();
		// Stop must ask the platform to stop the timer service; the test then destroys it itself.
		assertEquals(DeviceHistoryTimerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		history.findViewById(R.id.hisPlay).performClick();
		service = timer();
		// After a restart only one receiver of this class may be registered. Two would draw each
		// tick twice.
		assertEquals(1, AppRun.registered(DevicesHistoryActivity.DevicesHistoryReceiver.class)); // one tick a tick
		AppRun.waitFor(() -> !map.getMarkers().isEmpty());
		service.destroy();
		// Playback after stop begins again from the first of today's points.
		assertEquals(TODAY_FIRST, map.getMarkers().get(0).getPosition());
	}

	@Test
	public void lastThreeDaysEndYesterdayAndStartOnTheServersFirstPoint() {
		DeviceHistoryTimePickerActivity picker = tab(tracking("Blue Car"), 1);
		picker.findViewById(R.id.deviceHistoryTimePicker_LastThreeDay).performClick();
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		AppData appData = (AppData) app;
		// Last three days covers from 0:00 three days back up to yesterday 23:59, which excludes
		// today's points.
		assertEquals(date(3, " 0:00"), appData.getStartTime());
		assertEquals(date(1, " 23:59"), appData.getEndTime());
		DevicesHistoryActivity history = AppRun.next(picker, null, DevicesHistoryActivity.class);
		AppRun.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		// No timer service is created here; one broadcast made by hand stands for one tick and
		// must draw exactly one point.
		app.sendBroadcast(new Intent(Constant.DEVICEHISTORY_ACTION));
		AppRun.waitFor(() -> map(history).getMarkers().size() == 1);
		// Yesterday's segment is the only data in the range, so the first tick shows TRACK index 0
		// at 18:00.
		assertEquals(YESTERDAY_FIRST, map(history).getMarkers().get(0).getPosition());
		assertEquals(date(1, " 18:00:00"),
				((TextView) history.findViewById(R.id.deviceHistoryLocationTime)).getText().toString());
	}

	@Test
	public void customRangeWithNoPointsShowsTheNoDataText() {
		DeviceHistoryTimePickerActivity picker = tab(tracking("Blue Car"), 1);
		TextView start = picker.findViewById(R.id.deviceHistoryTimePicker_StartTime);
		TextView end = picker.findViewById(R.id.deviceHistoryTimePicker_EndTime);
		picker.findViewById(R.id.deviceHistoryTimePicker_SelfDefined).performClick();
		assertEquals(View.VISIBLE, start.getVisibility());
		// The dialogs open on today and the present time; minute 12 is picked, the track has no point at any :12.
		for (TextView field : new TextView[] { start, end }) {
			// The minute is read before the click and compared again after it, so the check holds
			// when the clock moves to the next minute in between.
			int minute = LocalDateTime.now().getMinute();
			field.performClick();
			TimePicker time = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.time_picker);
			assertTrue(time.getCurrentMinute() == minute || time.getCurrentMinute() == LocalDateTime.now().getMinute());
			// Minute 12 is set in both dialogs, so start and end are equal.
			time.setCurrentMinute(12);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The screen writes two spaces between date and hour and does not pad the hour; for
		// example 9 o'clock gives "yyyy-MM-dd  9:12".
		String picked = date(0, "  " + LocalDateTime.now().getHour() + ":12");
		assertEquals(picked, start.getText().toString());
		picker.findViewById(R.id.deviceHistoryTimePicker_TimeConfirm).performClick();
		// Start and end are the same picked instant, so the range is zero-length.
		assertEquals(picked, ((AppData) app).getEndTime());
		AppRun.next(picker, null, DevicesHistoryActivity.class);
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.state_2002), ShadowToast.getTextOfLatestToast());
		// A range without points shows the state_2002 text and starts no timer service.
		assertNull(shadowOf(app).peekNextStartedService());
	}

	/** The wheel popup (no caller in the app yet) indexes the year/month/day/hour/minute arrays from the present time. */
	@Test
	public void timeWheelsOpenOnTodayAndThePresentTime() throws Exception {
		DeviceHistoryTimePickerActivity picker = tab(tracking("Blue Car"), 1);
		DateTimeFormatter minute = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
		String before = LocalDateTime.now().format(minute);
		// The popup is a private method, so it is reached by reflection. Argument 0 is the one
		// whose result the test reads from the start-time field.
		java.lang.reflect.Method popup = DeviceHistoryTimePickerActivity.class.getDeclaredMethod("popoFilterTimePicker", int.class);
		popup.setAccessible(true);
		popup.invoke(picker, 0);
		PopupWindow window = shadowOf(app).getLatestPopupWindow();
		window.getContentView().findViewById(R.id.timepicker_comfirmbtn).performClick();
		String after = LocalDateTime.now().format(minute);
		String shown = ((TextView) picker.findViewById(R.id.deviceHistoryTimePicker_StartTime)).getText().toString();
		// Like the minute check above, either the minute before or the one after the popup opened
		// is accepted.
		assertTrue(shown, shown.equals(before) || shown.equals(after));
		// Confirming also dismisses the popup.
		assertFalse(window.isShowing());
	}

	@Test
	public void drivingShowsTheDaysTripsAndStepsThroughDays() {
		DrivingActivity driving = tab(tracking("Blue Car"), 2);
		TextView dateBtn = driving.findViewById(R.id.driving_dataBtn);
		ListView trips = driving.findViewById(R.id.drivingList_ListView);
		// Each day's load shows a dialog; the figures are read only after it closes.
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(date(0, ""), dateBtn.getText().toString());
		// Day fuel, distance and average; the average matches 3.1 * 100 / 21.5 = 14.42, shown as
		// 14.4.
		assertEquals("3.1\n21.5\n14.4", values(driving));
		assertEquals(1, trips.getAdapter().getCount());
		String trip = AppRun.texts(trips.getAdapter().getView(0, null, trips));
		assertTrue(trip, trip.contains(date(0, " 07:30:00")) && trip.contains("1 Riverside Rd") && trip.contains("88 Market St"));

		driving.findViewById(R.id.driving_beforeBtn).performClick();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(date(1, ""), dateBtn.getText().toString());
		// Yesterday: 3.4 * 100 / 22.8 = 14.91 gives the 14.9 shown.
		assertEquals("3.4\n22.8\n14.9", values(driving));
		trip = AppRun.texts(trips.getAdapter().getView(0, null, trips));
		assertTrue(trip, trip.contains(date(1, " 18:00:00")) && trip.contains("88 Market St"));

		driving.findViewById(R.id.driving_beforeBtn).performClick();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Two days back has no trips: the no-data text replaces the list and all three figures are
		// blank.
		assertEquals(View.VISIBLE, driving.findViewById(R.id.drivingTxt).getVisibility());
		assertEquals(View.GONE, trips.getVisibility());
		assertEquals("\n\n", values(driving));

		dateBtn.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate yesterday = LocalDate.now().minusDays(1);
		// DatePickerDialog months start at 0, hence the minus one.
		picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(date(1, ""), dateBtn.getText().toString());
		assertEquals(View.VISIBLE, trips.getVisibility());
		assertEquals("3.4\n22.8\n14.9", values(driving));

		// A failed load shows nothing of the day before.
		((AppData) app).setHost("http://127.0.0.1:1/");
		driving.findViewById(R.id.driving_nextBtn).performClick();
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(date(0, ""), dateBtn.getText().toString());
		assertEquals(View.GONE, trips.getVisibility());
		assertEquals("\n\n", values(driving));
	}

	/**
	 * Joins day fuel, distance and average fuel with newlines; three empty texts give "\n\n".
	 */
	private static String values(DrivingActivity driving) {
		return ((TextView) driving.findViewById(R.id.driving_dayFuelTxt_content)).getText() + "\n"
				+ ((TextView) driving.findViewById(R.id.driving_distanceTxt_content)).getText() + "\n"
				+ ((TextView) driving.findViewById(R.id.driving_avgFuelTxt_content)).getText();
	}

	/** Starts NowLocationService for the device AppData holds and collects what it broadcasts. */
	private List<String> nowLocations(int count) {
		// Each entry is the state alone, or "state lat,lng,course address" when a TrackingModel
		// came with the broadcast.
		List<String> got = new ArrayList<>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TrackingModel at = (TrackingModel) intent.getSerializableExtra("TrackingMod");
				got.add(intent.getIntExtra("state", -1) + (at == null ? "" : " " + at.latitude + "," + at.longitude + ","
						+ at.course + " " + intent.getStringExtra("Address")));
			}
		}, new IntentFilter(Constant.NOWLOCATION_ACTION));
		// startCommand(0, 1) passes no flags and start id 1; the service reads its device from
		// AppData, set by tracking.
		ServiceController<NowLocationService> service = Robolectric.buildService(NowLocationService.class).create().startCommand(0, 1);
		AppRun.waitFor(() -> got.size() >= count);
		// The service is destroyed once enough broadcasts have been collected, which stops further
		// polling.
		service.destroy();
		return got;
	}

	@Test
	public void nowLocationServicePollsAndBroadcastsThePosition() {
		tracking("Blue Car");
		((AppData) app).setRefreshTime(1); // a fetch every tick (default: every 10th)
		List<String> got = nowLocations(2);
		// The split limit of 3 keeps an address that contains spaces in one piece.
		String[] first = got.get(0).split(" ", 3), second = got.get(1).split(" ", 3);
		assertEquals("0", first[0]);
		// State 0 is success, and the address ends with the city name from the address lookup.
		assertTrue(first[2], first[2].endsWith(", Demo City"));
		int at = TRACK.indexOf(first[1]);
		assertTrue(first[1], at >= 0);
		// The second point must be the one after the first in TRACK; the modulo wraps index 9 back
		// to 0.
		assertEquals((at + 1) % TRACK.size(), TRACK.indexOf(second[1]));
	}

	@Test
	public void nowLocationServiceBroadcastsTheStateOfAnUnknownDevice() {
		tracking("Blue Car");
		((AppData) app).setDeviceID(999);
		// Device 999 is not in the data, so the broadcast carries state 2001 and no position.
		assertEquals("2001", nowLocations(1).get(0));
	}
}
