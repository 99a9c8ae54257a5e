/*
 * Calls each data-access class directly, without screens, against the GPS server loaded from
 * gps-data.json. It checks parsed values, the SQLite caches that store and read them back, state
 * codes and their texts, and behaviour when the host is unreachable or lacks a trailing slash.
 * @Before points every call at the shared server and sets the user, account and time zone that the
 * calls and caches read from AppData.
 */
package com.peltera.NewGps2013_Google_OBD_wetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;

import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.activity.LoginTabhostActivity;
import com.peltera.NewGps2013_Google_OBD_wetrack.logic.*;
import com.peltera.NewGps2013_Google_OBD_wetrack.model.*;
import com.peltera.NewGps2013_Google_OBD_wetrack.util.*;
import com.peltera.wetrax.R;
import com.sun.net.httpserver.HttpServer;

import gpsserver.GpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The screenless server calls and their SQLite caches, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
	private Application ctx;
	private AppData app;

	@Before
	public void pointAtServerAndLogIn() {
		AppRun.pointAtServer();
		ctx = RuntimeEnvironment.getApplication();
		// The same application object, held both as a Context for the calls and as AppData for its
		// settings.
		app = (AppData) ctx;
		app.setHost(AppRun.SERVER.url());
		app.setLoginType(0);
		app.setUserID(1);
		app.setAccountStr("demo");
		// Time zone "8" is passed as is to the calls that take a zone.
		app.setTimeZone("8");
	}

	/**
	 * Minutes from today's midnight; a negative count reaches yesterday: at(450) is 07:30:00
	 * today, at(-336) is 18:24:00 yesterday.
	 */
	private static String at(long min) {
		return LocalDate.now().atStartOfDay().plusMinutes(min).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private static String n1(double d) {
		// Locale.US forces a dot as decimal separator, so the texts match the server's.
		return String.format(Locale.US, "%.1f", d);
	}

	@Test
	public void loginVersionAddressAndAlarmPosition() throws Exception {
		LoginDAL login = new LoginDAL();
		login.getLoginData(ctx, "demo", "123456", 0);
		assertEquals(0, login.returnState());
		UserInfoModel user = login.returnUserModel();
		assertEquals(Arrays.asList(1, "Demo User", "demo", "8"),
				Arrays.asList(user.userID, user.userName, user.loginName, user.timeZone));
		login.getLoginData(ctx, "358899050000101", "123456", 1);
		// The IMEI login (type 1) returns the device instead of the user.
		assertEquals("101 Blue Car", login.returnDeviceModel().deviceID + " " + login.returnDeviceModel().deviceName);

		UpdateDAL update = new UpdateDAL();
		update.getVersionData(ctx);
		// Version 1.0 in the data file reads as 100.
		assertEquals(100, update.returnVersion());

		GetAddressDAL address = new GetAddressDAL();
		address.getAddressData(ctx, "25.0335", "121.5205", "en");
		assertEquals("1 Riverside Rd, Demo City", address.returnAddress());

		GetWarmLocationDAL alarm = new GetWarmLocationDAL();
		alarm.getWarmLocationData(ctx, 1);
		JSONObject pos = new JSONObject(alarm.returnWarmLocationStr());
		assertEquals("25.034 121.533", pos.getString("latitude") + " " + pos.getString("longitude"));

		// Versions are scaled by 100 and rounded: 2.3 * 100 is 229.99999999999997 as a double.
		String data = new String(GpsServer.class.getClassLoader().getResourceAsStream("gpsserver/gps-data.json").readAllBytes(), StandardCharsets.UTF_8);
		// Each version gets its own data file and server; the host is moved there, and the server
		// is stopped and the file deleted before the assertion.
		for (String[] version : new String[][] { { "2.3", "230" }, { "1.5", "150" } }) {
			Path file = Files.createTempFile("gps-data", ".json");
			Files.write(file, data.replace("\"version\": \"1.0\"", "\"version\": \"" + version[0] + "\"").getBytes(StandardCharsets.UTF_8));
			GpsServer server = GpsServer.start(file.toString());
			app.setHost(server.url());
			update.getVersionData(ctx);
			server.stop();
			Files.delete(file);
			assertEquals(Integer.parseInt(version[1]), update.returnVersion());
		}
	}

	@Test
	public void historyGivesTodaysTrackOfTheDevice() {
		String today = LocalDate.now().toString();
		DeviceHistoryDAL history = new DeviceHistoryDAL();
		history.getDeviceData(ctx, 101, today + " 0:00", today + " 23:59", "8", 0, "Google");
		assertEquals(0, history.returnState());
		ArrayList<DeviceHistoryModel> points = history.returnDeviceHistoryList();
		// Only today's six points fall between today 0:00 and 23:59.
		assertEquals(6, points.size());
		DeviceHistoryModel first = points.get(0);
		// The first point is at 07:30 with speed "0.0" and stop flag "1".
		assertEquals(Arrays.asList(at(450), "25.033", "121.52", "0.0", "1"),
				Arrays.asList(first.date, first.lat, first.lng, first.s, first.stop));
		// The last location id and last time both come from the sixth point, 08:00.
		assertEquals(points.get(5).id, history.returnLastLocID());
		assertEquals(at(480), history.returnLastDeviceUtcDateStr());
	}

	@Test
	public void deviceSearchAndGeofence() {
		SearchAllDeviceDAL search = new SearchAllDeviceDAL();
		search.getDeviceData(ctx, app.getUserID(), 0, true);
		assertEquals(0, search.returnState());
		List<String> rows = new ArrayList<>();
		for (DeviceStatusModel d : search.returnDeviceList()) {
			rows.add(d.id + " " + d.name + " " + d.car + " " + d.status + " " + d.groupID + " " + d.IMEI);
		}
		assertEquals(Arrays.asList("101 Blue Car ABC-1001 1 11 358899050000101", "102 Red Van VAN-2002 2 11 358899050000102"), rows);
		// The second device's status, 2, also shows in the second list.
		assertEquals(2, search.returnDeviceSEList().get(1).status);

		SendGeoFenceDAL fence = new SendGeoFenceDAL();
		fence.sendGeoFence(ctx, 101, "25.033", "121.52", 200);
		assertEquals(ctx.getString(R.string.geoFence_status_1001), fence.returnStateStr(ctx));
	}

	@Test
	public void carStatusIsParsedStoredAndReadBack() {
		VehicleConditionAnalysisDAL dal = new VehicleConditionAnalysisDAL();
		dal.getVehicleConditionAnalysisData(ctx, 101, app.getTimeZone());
		assertEquals(0, dal.returnState());
		VehicleConditionAnalysisModel m = dal.returnVehicleConditionAnalysisModel();
		// The latest OBD record not in the future: today 8:00 once it has passed, else yesterday's.
		boolean morning = LocalDateTime.now().isBefore(LocalDate.now().atStartOfDay().plusMinutes(480));
		assertEquals(Arrays.asList("2", at(morning ? -336 : 480), morning ? "780" : "800", morning ? "66" : "62"),
				Arrays.asList(m.faultCountStr, m.deviceUtcTimeStr, m.rpmStr, m.fuelLvStr));

		VehicleConditionAnalysisSQLiteDAL cache = new VehicleConditionAnalysisSQLiteDAL();
		cache.addVehicleConditionAnalysis(ctx, m, app.getAccountStr(), 101);
		// Every one of the eleven fields must survive the cache round trip.
		assertEquals(car(m), car(cache.selVehicleConditionAnalysisByID(ctx, "demo", 101)));
	}

	private static List<String> car(VehicleConditionAnalysisModel m) {
		return Arrays.asList(m.faultCountStr, m.deviceUtcTimeStr, m.vssStr, m.rpmStr, m.ectStr, m.vpwrStr,
				m.loadingStr, m.fuelLvStr, m.runTimeStr, m.fuelStr, m.distanceStr);
	}

	@Test
	public void monthFiguresSumTheMonthsObdRecords() throws Exception {
		// Current month as "yyyy-MM", the same prefix that at() gives to dates in this month.
		String month = YearMonth.now().toString();
		JSONObject data = new JSONObject(new String(getClass().getClassLoader()
				.getResourceAsStream("gpsserver/gps-data.json").readAllBytes(), StandardCharsets.UTF_8));
		JSONArray obd = data.getJSONArray("obd");
		List<JSONObject> recs = new ArrayList<>();
		for (int k = 0; k < obd.length(); k++) {
			JSONObject o = obd.getJSONObject(k);
			// Only device 101 records dated in this month count; a record at a negative minute
			// falls in last month when today is the 1st.
			if (o.getInt("device") == 101 && at(o.getLong("min")).startsWith(month)) recs.add(o);
		}
		// Sorted by minute, so the per-record lists compare in time order.
		recs.sort((a, b) -> Long.compare(a.optLong("min"), b.optLong("min")));
		double dist = 0, fuel = 0, mins = 0;
		List<String> fuels = new ArrayList<>(), dists = new ArrayList<>();
		for (JSONObject o : recs) {
			dist += o.getDouble("distance");
			fuel += o.getDouble("fuel");
			mins += o.getDouble("runTime");
			fuels.add(n1(o.getDouble("fuel")));
			dists.add(n1(o.getDouble("distance")));
		}

		MonthStatisDAL statis = new MonthStatisDAL();
		statis.getMonthStatisData(ctx, 101, month, "8");
		assertEquals(0, statis.returnState());
		MonthStatisModel m = statis.returnMonthStatisModel();
		// Cost is total fuel times fuelPrice from the data file, each figure rounded to one
		// decimal.
		assertEquals(Arrays.asList(n1(dist), n1(fuel), n1(mins), n1(fuel * data.getDouble("fuelPrice"))),
				Arrays.asList(m.totalDistanceStr, m.monthFuelLvStr, m.totalTimeStr, m.monthFuelCostsStr));
		MonthStatisSQLiteDAL cache = new MonthStatisSQLiteDAL();
		cache.addMonthStatis(ctx, m, "demo", 101, month);
		MonthStatisModel back = cache.selMonthStatisByID(ctx, "demo", 101, month);
		assertEquals(m.avgSpeedStr + m.totalDistanceStr + m.totalTimeStr + m.monthFuelLvStr + m.monthFuelCostsStr,
				back.avgSpeedStr + back.totalDistanceStr + back.totalTimeStr + back.monthFuelLvStr + back.monthFuelCostsStr);

		AvgFuelDAL avg = new AvgFuelDAL();
		avg.getMonthAvgFuelData(ctx, 101, month, "8");
		// The monthly average is litres per 100 km: fuel * 100 / dist.
		assertEquals(n1(fuel * 100 / dist), avg.returnAvgFuelModel().monthAvgFuelStr);
		// The average call also returns one fuel value per record.
		assertEquals(recs.size(), avg.returnAvgFuelModel().fuelLvDataList.size());
		TotalFuelDAL total = new TotalFuelDAL();
		total.getTotalFuelData(ctx, 101, month, "8");
		assertEquals(fuels, total.returnTotalFuelModel().totalFuelLvDataList);
		DistanceDAL distance = new DistanceDAL();
		distance.getDistanceData(ctx, 101, month, "8");
		assertEquals(n1(dist), distance.returnDistanceModel().monthTotalDistanceStr);
		assertEquals(dists, distance.returnDistanceModel().distanceDataList);
	}

	@Test
	public void faultListIsParsedStoredAndReadBack() {
		GetFaultListDAL dal = new GetFaultListDAL();
		dal.getFaultListData(ctx, 101, 1, 10, "8");
		assertEquals(0, dal.returnState());
		FaultListSQLiteDAL cache = new FaultListSQLiteDAL();
		// The account's cache is cleared first, so only rows from this call are read back.
		cache.delFaultList(ctx, "demo");
		for (FaultModel f : dal.returnFaultList()) {
			cache.addFaultList(ctx, f, "demo");
		}
		List<String> rows = new ArrayList<>();
		for (FaultModel f : cache.selFault(ctx, "demo")) {
			rows.add(f.id + " " + f.deviceUtcTimeStr + " " + f.faultCodeStr + " " + f.faultDetailStr);
		}
		// Rows come back newest first: 07:50 today, then 18:20 yesterday.
		assertEquals(Arrays.asList("2 " + at(470) + " P0420 Catalyst efficiency below threshold",
				"1 " + at(-340) + " P0301 Cylinder 1 misfire detected"), rows);
	}

	@Test
	public void stateCodesMapToTheirTexts() {
		LoginDAL login = new LoginDAL();
		login.getLoginData(ctx, "demo", "wrong", 0);
		int wrongPassword = login.returnState();
		login.getLoginData(ctx, "nobody", "123456", 0);
		int unknownAccount = login.returnState();
		VehicleConditionAnalysisDAL car = new VehicleConditionAnalysisDAL();
		car.getVehicleConditionAnalysisData(ctx, 999, "8");
		GetFaultListDAL faults = new GetFaultListDAL();
		faults.getFaultListData(ctx, 103, 1, 10, "8");
		int[] codes = { wrongPassword, unknownAccount, car.returnState(), faults.returnState() };
		// Wrong password, unknown account, unknown device and no data give 1002, 1001, 2001 and
		// 2002.
		assertEquals("[1002, 1001, 2001, 2002]", Arrays.toString(codes));
		int[] texts = { R.string.state_1002, R.string.state_1001, R.string.state_2001, R.string.state_2002 };
		for (int k = 0; k < codes.length; k++) {
			assertEquals(ctx.getString(texts[k]), new CaseData().returnStr(ctx, "state", codes[k]));
		}
		CaseData icons = new CaseData();
		org.junit.Assert.assertNotEquals(0, icons.returnIconInt(ctx, "icon", "status", "24", 1));
		// Icon lookup returns 0 where no icon exists for the type and status.
		assertEquals(0, icons.returnIconInt(ctx, "icon", "status", "21", 3)); // no offline icon of type 21
	}

	@Test
	public void unreachableServerGivesNullErrorAndTheCannotConnectText() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; closing the socket leaves nothing listening
		// there.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		String closed = "http://127.0.0.1:" + port + "/";
		app.setHost(closed);
		// On a failed connection doPost returns null, WebService returns "Error", the version
		// stays 0 and the geofence state text is null.
		assertNull(new HttpURLConnectionObject("GetVersion", new ArrayList<>()).doPost());
		assertEquals("Error", new WebService(ctx, "GetFaultList").Get("GetFaultListResult"));
		UpdateDAL update = new UpdateDAL();
		update.getVersionData(ctx);
		assertEquals(0, update.returnVersion());
		SendGeoFenceDAL fence = new SendGeoFenceDAL();
		fence.sendGeoFence(ctx, 101, "25.033", "121.52", 200);
		assertNull(fence.returnStateStr(ctx));

		// The closed address is also put in the url preference, so the login screen built next
		// uses it rather than the host from @Before.
		ctx.getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE).edit().putString("url", closed).commit();
		LoginTabhostActivity host = Robolectric.buildActivity(LoginTabhostActivity.class).setup().get();
		LoginActivity login = AppRun.tab(host);
		((EditText) login.findViewById(R.id.login_account)).setText("demo");
		((EditText) login.findViewById(R.id.login_password)).setText("123456");
		((Button) login.findViewById(R.id.login_btn_login)).performClick();
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(ctx.getString(R.string.login_not_connect_host), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void hostWithoutTrailingSlashStillReachesBothCalls() {
		String url = AppRun.SERVER.url();
		// Drops the final slash; both the version call and the fault-list call must still reach
		// the server.
		app.setHost(url.substring(0, url.length() - 1));
		UpdateDAL update = new UpdateDAL();
		update.getVersionData(ctx);
		assertEquals(100, update.returnVersion());
		GetFaultListDAL faults = new GetFaultListDAL();
		faults.getFaultListData(ctx, 101, 1, 10, "8");
		assertEquals(2, faults.returnFaultList().size());
	}

	@Test
	public void addressTurnsFullWidthIntoHalfWidthAndAnyTypeIntoEmpty() throws Exception {
		String[] reply = { "\uff11\uff12\u3000\uff28\uff49\uff4c\uff4c\u3000\uff32\uff44\uff0c\u53f0\u5317" };
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with the current reply body; the one-element array lets the test
		// change the reply after the server has started.
		server.createContext("/", ex -> {
			byte[] b = reply[0].getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		try {
			app.setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/");
			GetAddressDAL address = new GetAddressDAL();
			address.getAddressData(ctx, "25.02", "121.47", "zh");
			// The full-width characters in the reply come back in their ASCII form; the last two
			// characters pass unchanged.
			assertEquals("12 Hill Rd,\u53f0\u5317", address.returnAddress());
			reply[0] = "anyType{}";
			address.getAddressData(ctx, "25.02", "121.47", "zh");
			// A reply of "anyType{}" is turned into an empty address.
			assertEquals("", address.returnAddress());
		} finally {
			server.stop(0);
		}
	}
}
