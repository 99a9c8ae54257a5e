// Stand-in for the GPS platform server, its history service and the geocoder (which commands devices and cannot be had here).
package gpsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Form POST /METHOD, SOAP POST /WebService.asmx, GET /History.aspx and GET /maps/api/geocode/json,
 * answered from a data file (default: class path resource gpsserver/gps-data.json). State lives in
 * memory: passwords, command ids, each device's place on its track.
 */
public class GpsServer implements HttpHandler {
	static final DateTimeFormatter F = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** A dated record of one device: track point, alarm, OBD record or fault. */
	static class Rec {
		int dev, id, course;
		LocalDateTime t;
		double lat, lng, speed, km;
		JSONObject o;
	}

	private HttpServer server;
	private JSONObject data;
	private final Map<Integer, JSONObject> users = new HashMap<>(), groups = new HashMap<>(), devices = new HashMap<>();
	private final Map<Integer, List<Rec>> tracks = new HashMap<>();
	private final Map<Integer, Integer> cursor = new HashMap<>();
	private final List<Rec> alarms = new ArrayList<>(), obd = new ArrayList<>(), faults = new ArrayList<>();
	private final Map<Integer, String[]> cmds = new HashMap<>();
	private final Map<String, String> cmdValues = new HashMap<>();
	private int nextCmd = 1;

	public static GpsServer start(String dataResourceOrPath) throws Exception {
		GpsServer s = new GpsServer();
		s.load(new String(read(dataResourceOrPath == null ? "gpsserver/gps-data.json" : dataResourceOrPath), StandardCharsets.UTF_8));
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		s.server.createContext("/", s);
		s.server.start();
		return s;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(args.length > 0 ? args[0] : null).url());
	}

	static byte[] read(String name) throws IOException {
		Path p = Paths.get(name);
		if (Files.isRegularFile(p)) {
			return Files.readAllBytes(p);
		}
		InputStream in = GpsServer.class.getClassLoader().getResourceAsStream(name.startsWith("/") ? name.substring(1) : name);
		if (in == null) {
			throw new FileNotFoundException(name);
		}
		try (in) {
			return in.readAllBytes();
		}
	}

	private void load(String text) throws Exception {
		data = new JSONObject(text);
		LocalDateTime midnight = LocalDate.now().atStartOfDay();
		for (JSONObject u : list(data.getJSONArray("users"))) users.put(u.getInt("id"), u);
		for (JSONObject g : list(data.getJSONArray("groups"))) groups.put(g.getInt("id"), g);
		for (JSONObject d : list(data.getJSONArray("devices"))) {
			int id = d.getInt("id");
			devices.put(id, d);
			List<Rec> pts = new ArrayList<>();
			JSONArray a = d.getJSONArray("track");
			for (int i = 0; i < a.length(); i++) {
				JSONArray p = a.getJSONArray(i);
				Rec r = new Rec();
				r.dev = id;
				r.t = midnight.plusMinutes(p.getLong(0));
				r.lat = p.getDouble(1);
				r.lng = p.getDouble(2);
				r.speed = p.getDouble(3);
				r.course = p.getInt(4);
				pts.add(r);
			}
			pts.sort(Comparator.comparing(r -> r.t));
			for (int i = 0; i < pts.size(); i++) {
				pts.get(i).id = id * 100 + i + 1;
				pts.get(i).km = i == 0 ? 0 : pts.get(i - 1).km + km(pts.get(i - 1), pts.get(i));
			}
			tracks.put(id, pts);
		}
		for (String k : new String[] { "alarms", "obd", "faults" }) {
			for (JSONObject o : list(data.getJSONArray(k))) {
				Rec r = new Rec();
				r.o = o;
				r.dev = o.getInt("device");
				r.id = o.optInt("id");
				r.t = midnight.plusMinutes(o.getLong("min"));
				(k.equals("alarms") ? alarms : k.equals("obd") ? obd : faults).add(r);
			}
		}
	}

	static List<JSONObject> list(JSONArray a) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	static double km(Rec a, Rec b) {
		double r = Math.PI / 180, dLat = (b.lat - a.lat) * r, dLng = (b.lng - a.lng) * r;
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a.lat * r) * Math.cos(b.lat * r) * Math.pow(Math.sin(dLng / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	/** Lenient "y-M-d h:m:s": any run of non-digits separates fields, missing ones default. */
	static LocalDateTime time(String s, LocalDateTime dflt) {
		int[] v = { 0, 1, 1, 0, 0, 0 };
		try {
			String[] f = s.trim().split("\\D+");
			for (int k = 0; k < f.length && k < 6; k++) v[k] = Integer.parseInt(f[k]);
			return LocalDateTime.of(v[0], v[1], v[2], v[3], v[4], v[5]);
		} catch (Exception e) {
			return dflt;
		}
	}

	static String n1(double d) {
		return String.format(Locale.US, "%.1f", d);
	}

	static int i(Map<String, String> p, String k) {
		try {
			return Integer.parseInt(p.get(k).trim());
		} catch (Exception e) {
			return -1;
		}
	}

	static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v;
	}

	static JSONObject state(int code) throws Exception {
		return new JSONObject().put("state", code);
	}

	static Map<String, String> query(String q) throws Exception {
		Map<String, String> m = new HashMap<>();
		if (q != null) {
			for (String kv : q.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0) m.put(URLDecoder.decode(kv.substring(0, e), "UTF-8").trim(), URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
		}
		return m;
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1), type = "application/json; charset=utf-8", out;
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int code = 200;
		try {
			if (path.equals("WebService.asmx")) {
				out = soap(ex.getRequestHeaders().getFirst("SOAPAction"), body);
				type = "text/xml; charset=utf-8";
			} else if (path.equals("History.aspx")) {
				out = "(" + history(query(ex.getRequestURI().getRawQuery()), true) + ")";
			} else if (path.equals("maps/api/geocode/json")) {
				out = geocode(s(query(ex.getRequestURI().getRawQuery()), "latlng"));
			} else {
				Object r = call(path, query(body));
				out = r == null ? null : r.toString();
			}
			if (out == null) {
				code = 404;
				out = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e);
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
		ex.close();
	}

	private String soap(String action, String body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Node soapBody = f.newDocumentBuilder().parse(new InputSource(new StringReader(body))).getElementsByTagNameNS("*", "Body").item(0);
		Element m = null;
		for (Node n = soapBody == null ? null : soapBody.getFirstChild(); n != null && m == null; n = n.getNextSibling()) {
			if (n instanceof Element) m = (Element) n;
		}
		String method = m == null ? "" : m.getLocalName();
		if (action != null && action.replace("\"", "").trim().length() > 0) {
			action = action.replace("\"", "").trim();
			method = action.substring(action.lastIndexOf('/') + 1);
		}
		Map<String, String> p = new HashMap<>();
		for (Node n = m == null ? null : m.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) p.put(n.getLocalName(), n.getTextContent());
		}
		Object r = call(method, p);
		if (r == null) return null;
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + esc(r.toString()) + "</" + method
				+ "Result></" + method + "Response></soap:Body></soap:Envelope>";
	}

	/** One method, form or SOAP; null for an unknown method. */
	private Object call(String method, Map<String, String> p) throws Exception {
		if (p.containsKey("deviceID")) p.put("DeviceID", p.get("deviceID"));
		switch (method) {
		case "Login":
		case "Login2": return login(s(p, "Name").trim(), s(p, "Pass"), i(p, "LoginType"));
		case "GetDeviceList": return deviceList(p);
		case "GetGroupByUserID": return groupList(i(p, "UserID"));
		case "GetTracking": return tracking(i(p, "DeviceID"));
		case "GetAddressByLatlng": return place(Double.parseDouble(p.get("Lat")), Double.parseDouble(p.get("Lng"))).getString("address");
		case "GetDevicesHistory": return history(p, false);
		case "GetDeviceDetail": return detail(i(p, "DeviceID"));
		case "ChangePassword": return changePassword(i(p, "UserID"), s(p, "OldPass"), s(p, "NewPass"));
		case "GetWarnList": return warnList(p);
		case "GetWarnLatLng": return warnLatLng(i(p, "ExceptionID"));
		case "GetVersion": return data.optString("version", "1.0");
		case "SendCmd": return sendCmd(i(p, "DeviceID"), s(p, "cmdName"), s(p, "cmdValues"));
		case "GetResponse": return response(i(p, "cmdId"));
		case "GetModelCmdList": return cmdList(i(p, "DeviceID"));
		case "SendGeofence": return geofence(p);
		case "GetLastCarStatus": return carStatus(i(p, "DeviceID"));
		case "GetMonthStatis":
		case "GetMonthAvgFuelList":
		case "GetMonthFuelLvList":
		case "GetMonthAvgDistanceList": return month(method, i(p, "DeviceID"), s(p, "Month"));
		case "GetFaultList": return faultList(i(p, "DeviceID"), i(p, "PageIndex"), i(p, "PageSize"));
		case "GetDriving": return driving(i(p, "DeviceID"), s(p, "Day"));
		default: return null;
		}
	}

	JSONObject owner(JSONObject d) throws Exception {
		return users.get(groups.get(d.getInt("group")).getInt("user"));
	}

	/** The device's present position: the track point GetTracking gave last, else its latest point. */
	Rec now(int dev) {
		List<Rec> t = tracks.get(dev);
		return t.isEmpty() ? null : t.get(cursor.getOrDefault(dev, t.size() - 1));
	}

	String icon(JSONObject d, int course) throws Exception {
		return d.getString("icon") + "_" + (Math.round(((course % 360) + 360) % 360 / 45.0) % 8) * 45;
	}

	JSONObject place(double lat, double lng) throws Exception {
		JSONObject best = null;
		double bd = Double.MAX_VALUE;
		for (JSONObject pl : list(data.getJSONArray("places"))) {
			double dy = pl.getDouble("lat") - lat, dx = (pl.getDouble("lng") - lng) * Math.cos(Math.toRadians(lat)), dd = dx * dx + dy * dy;
			if (dd < bd) {
				bd = dd;
				best = pl;
			}
		}
		return best;
	}

	static <T> List<T> page(List<T> l, int no, int count) {
		if (no < 1 || count < 1 || (long) (no - 1) * count >= l.size()) return new ArrayList<>();
		return l.subList((no - 1) * count, (int) Math.min(l.size(), (long) no * count));
	}

	/** Type 0: the user's devices; 1: the device itself; null when the id is unknown. */
	List<JSONObject> devicesOf(int id, int type) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		if (type == 1) {
			if (!devices.containsKey(id)) return null;
			l.add(devices.get(id));
		} else {
			if (!users.containsKey(id)) return null;
			for (JSONObject d : list(data.getJSONArray("devices"))) if (owner(d).getInt("id") == id) l.add(d);
		}
		return l;
	}

	JSONObject login(String name, String pass, int type) throws Exception {
		if (type == 1) {
			for (JSONObject d : devices.values()) {
				if (name.equals(d.getString("sn")) || name.equals(d.getString("sim"))) {
					if (!pass.equals(d.getString("pass"))) return state(1002);
					return state(0).put("deviceInfo", new JSONObject().put("deviceID", d.getInt("id")).put("deviceName", d.getString("name"))
							.put("timeZone", owner(d).getString("tz")));
				}
			}
			return state(1001);
		}
		for (JSONObject u : users.values()) {
			if (name.equals(u.getString("login"))) {
				if (!pass.equals(u.getString("pass"))) return state(1002);
				return state(0).put("userInfo", new JSONObject().put("userID", u.getInt("id")).put("userName", u.getString("name"))
						.put("loginName", u.getString("login")).put("timeZone", u.getString("tz")));
			}
		}
		return state(1001);
	}

	JSONObject changePassword(int id, String oldPass, String newPass) throws Exception {
		JSONObject o = users.containsKey(id) ? users.get(id) : devices.get(id);
		if (o == null) return state(1001);
		if (!oldPass.equals(o.getString("pass"))) return state(1002);
		o.put("pass", newPass);
		return state(0);
	}

	JSONObject deviceList(Map<String, String> p) throws Exception {
		List<JSONObject> ds = devicesOf(i(p, "ID"), i(p, "TypeID"));
		if (ds == null) return state(2001);
		JSONArray a = new JSONArray();
		for (JSONObject d : page(ds, i(p, "PageNo"), i(p, "PageCount"))) {
			Rec c = now(d.getInt("id"));
			a.put(new JSONObject().put("id", d.getInt("id")).put("name", d.getString("name")).put("car", d.getString("car"))
					.put("status", d.getInt("status")).put("icon", d.getString("icon")).put("groupID", d.getInt("group"))
					.put("latitude", c == null ? "0.0" : "" + c.lat).put("longitude", c == null ? "0.0" : "" + c.lng)
					.put("acc", d.getInt("acc")).put("sn", d.getString("sn")));
		}
		return state(a.length() == 0 ? 2002 : 0).put("arr", a);
	}

	/** A user's groups; for a device id (device login) the device's own group. */
	JSONObject groupList(int id) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject g : list(data.getJSONArray("groups"))) {
			if (users.containsKey(id) ? g.getInt("user") == id : devices.containsKey(id) && devices.get(id).getInt("group") == g.getInt("id")) {
				a.put(new JSONObject().put("id", g.getInt("id")).put("name", g.getString("name")));
			}
		}
		if (!users.containsKey(id) && !devices.containsKey(id)) return state(2001);
		return state(a.length() == 0 ? 2002 : 0).put("arr", a);
	}

	JSONObject tracking(int dev) throws Exception {
		if (!devices.containsKey(dev)) return state(2001);
		List<Rec> t = tracks.get(dev);
		if (t.isEmpty()) return state(2002);
		int c = (cursor.getOrDefault(dev, -1) + 1) % t.size();
		cursor.put(dev, c);
		Rec r = t.get(c);
		return state(0).put("deviceUtcDate", LocalDateTime.now().format(F)).put("latitude", "" + r.lat).put("longitude", "" + r.lng)
				.put("speed", n1(r.speed)).put("course", r.course).put("isStop", r.speed == 0 ? 1 : 0)
				.put("icon", icon(devices.get(dev), r.course)).put("distance", n1(r.km));
	}

	/** Track points later than Start (History.aspx: from Start on, so a batch asked from the last point's time
	 *  begins with that point, which the player shows when it swaps batches) up to End, at most Number/SelectCount. */
	JSONObject history(Map<String, String> p, boolean weTrack) throws Exception {
		int dev = i(p, "DeviceID"), max = i(p, weTrack ? "Number" : "SelectCount");
		if (!devices.containsKey(dev)) return state(2001).put("devices", new JSONArray());
		LocalDateTime from = time(s(p, weTrack ? "Start" : "StartTime"), LocalDateTime.MIN), to = time(s(p, weTrack ? "End" : "EndTime"), LocalDateTime.MAX);
		JSONArray a = new JSONArray();
		List<Rec> t = tracks.get(dev);
		Rec last = null;
		for (int k = 0; k < t.size() && (max < 0 || a.length() < max); k++) {
			Rec r = t.get(k);
			if ((weTrack ? r.t.isBefore(from) : !r.t.isAfter(from)) || r.t.isAfter(to)) continue;
			long stm = r.speed == 0 && k + 1 < t.size() ? java.time.Duration.between(r.t, t.get(k + 1).t).toMinutes() : 0;
			String date = r.t.format(F), icon = icon(devices.get(dev), r.course);
			if (weTrack) {
				a.put(new JSONObject().put("deviceUtcDate", date).put("latitude", "" + r.lat).put("longitude", "" + r.lng)
						.put("baiduLat", "" + r.lat).put("baiduLng", "" + r.lng).put("oLat", "" + r.lat).put("oLng", "" + r.lng)
						.put("icon", icon).put("speed", n1(r.speed)).put("course", "" + r.course).put("dataType", 1)
						.put("IsStop", r.speed == 0 ? 1 : 0).put("distance", n1(r.km)).put("stopTimeMinute", stm)
						.put("serverUtcTime", date).put("locationID", "" + r.id));
			} else {
				a.put(new JSONObject().put("date", date).put("lat", "" + r.lat).put("lng", "" + r.lng).put("s", n1(r.speed))
						.put("c", "" + r.course).put("stop", r.speed == 0 ? "1" : "0").put("stm", "" + stm).put("i", icon).put("id", r.id));
			}
			last = r;
		}
		JSONObject o = state(a.length() == 0 ? 2002 : 0).put("devices", a);
		if (last != null && !weTrack) o.put("lastLocationID", last.id).put("lastDeviceUtcDate", last.t.format(F));
		return o;
	}

	JSONObject detail(int dev) throws Exception {
		JSONObject d = devices.get(dev);
		if (d == null) return state(2001);
		JSONObject u = owner(d);
		return state(0).put("id", dev).put("speedLimit", d.getInt("speedLimit")).put("name", d.getString("name")).put("sn", d.getString("sn"))
				.put("type", d.getString("model")).put("phone", d.getString("sim")).put("carNum", d.getString("car"))
				.put("userName", u.getString("name")).put("cellPhone", u.getString("phone"))
				.put("hireExpireTime", d.getString("expires")).put("createTime", d.getString("created"));
	}

	/** Position of an alarm: the device's track point nearest in time. */
	Rec at(Rec r) {
		Rec best = null;
		for (Rec p : tracks.get(r.dev)) {
			if (best == null || Math.abs(java.time.Duration.between(p.t, r.t).toMinutes()) < Math.abs(java.time.Duration.between(best.t, r.t).toMinutes())) best = p;
		}
		return best;
	}

	JSONObject warnList(Map<String, String> p) throws Exception {
		List<JSONObject> ds = devicesOf(i(p, "ID"), i(p, "TypeID"));
		if (ds == null) return state(2001);
		List<Rec> l = new ArrayList<>();
		for (Rec r : alarms) for (JSONObject d : ds) if (d.getInt("id") == r.dev) l.add(r);
		l.sort(Comparator.comparing((Rec r) -> r.t).reversed());
		JSONArray a = new JSONArray();
		for (Rec r : page(l, i(p, "PageNo"), i(p, "PageCount"))) {
			JSONObject d = devices.get(r.dev);
			Rec pos = at(r);
			a.put(new JSONObject().put("id", r.id).put("name", d.getString("name")).put("model", d.getString("model"))
					.put("notificationType", r.o.getInt("type")).put("geoName", pos == null || (r.o.getInt("type") != 4 && r.o.getInt("type") != 5) ? "" : place(pos.lat, pos.lng).getString("name"))
					.put("deviceDate", r.t.format(F)).put("createDate", r.t.plusMinutes(1).format(F)));
		}
		return state(a.length() == 0 ? 2002 : 0).put("arr", a);
	}

	JSONObject warnLatLng(int id) throws Exception {
		for (Rec r : alarms) {
			Rec pos = r.id == id ? at(r) : null;
			if (pos != null) return state(0).put("latitude", "" + pos.lat).put("longitude", "" + pos.lng);
		}
		return state(2001);
	}

	List<JSONObject> models(JSONObject d) throws Exception {
		return list(data.getJSONObject("models").getJSONArray(d.getString("model")));
	}

	/** A new command id, or "0" when the device is unknown or offline or its model lacks the command. */
	String sendCmd(int dev, String name, String values) throws Exception {
		JSONObject d = devices.get(dev);
		if (d == null || d.getInt("status") > 2) return "0";
		for (JSONObject c : models(d)) {
			if (c.getString("cmdName").equals(name)) {
				cmds.put(nextCmd, new String[] { "" + dev, name, values });
				if (c.getJSONArray("params").length() > 0) cmdValues.put(dev + name, values);
				return "" + nextCmd++;
			}
		}
		return "0";
	}

	/** The device stand-in's reply: WHERE# gives res 1 and the present position, others an acknowledgement. */
	Object response(int id) throws Exception {
		String[] c = cmds.get(id);
		if (c == null) return new JSONObject().put("res", 0).put("html", "Unknown command id " + id);
		if (!c[1].equals("WHERE#")) return "OK: " + c[1] + (c[2].length() > 0 ? " " + c[2] : "");
		Rec r = now(Integer.parseInt(c[0]));
		return new JSONObject().put("res", 1).put("lat", "" + r.lat).put("lng", "" + r.lng).put("html", "Lat:" + r.lat + " Lng:" + r.lng
				+ " Speed:" + n1(r.speed) + "km/h " + place(r.lat, r.lng).getString("address") + " " + LocalDateTime.now().format(F));
	}

	JSONObject cmdList(int dev) throws Exception {
		JSONObject d = devices.get(dev);
		if (d == null) return state(2001).put("cmds", new JSONArray());
		JSONArray a = new JSONArray();
		for (JSONObject c : models(d)) {
			JSONArray ps = c.getJSONArray("params"), nv = new JSONArray();
			String[] vals = cmdValues.getOrDefault(dev + c.getString("cmdName"), "").split(",", -1);
			for (int k = 0; k < ps.length(); k++) nv.put(new JSONObject().put("paraName", ps.getString(k)).put("paraValue", k < vals.length ? vals[k] : ""));
			a.put(new JSONObject().put("title", c.getString("title")).put("cmdName", c.getString("cmdName")).put("time", c.getInt("time"))
					.put("number", ps.length()).put("numberValue", nv));
		}
		return state(0).put("cmds", a);
	}

	/** 1001 set, 1002 bad values, 2001 unknown device, 3001 device offline. */
	String geofence(Map<String, String> p) {
		JSONObject d = devices.get(i(p, "DeviceID"));
		if (d == null) return "2001";
		if (d.optInt("status") > 2) return "3001";
		try {
			Double.parseDouble(p.get("Lat"));
			Double.parseDouble(p.get("Lng"));
		} catch (Exception e) {
			return "1002";
		}
		return i(p, "Radius") > 0 ? "1001" : "1002";
	}

	JSONObject carStatus(int dev) throws Exception {
		if (!devices.containsKey(dev)) return state(2001);
		Rec last = null;
		for (Rec r : obd) if (r.dev == dev && !r.t.isAfter(LocalDateTime.now()) && (last == null || r.t.isAfter(last.t))) last = r;
		if (last == null) return state(2002);
		int n = 0;
		for (Rec f : faults) if (f.dev == dev) n++;
		JSONObject o = last.o, cs = new JSONObject().put("deviceUtcTime", last.t.format(F));
		for (String k : new String[] { "vss", "rpm", "ect", "vpwr", "loading", "fuelLv", "runTime", "fuel", "distance" }) cs.put(k, o.get(k).toString());
		return state(0).put("FaultCount", "" + n).put("carStatus", cs);
	}

	JSONObject month(String method, int dev, String month) throws Exception {
		if (!devices.containsKey(dev)) return state(2001);
		LocalDateTime m = time(month, null);
		List<Rec> l = new ArrayList<>();
		for (Rec r : obd) if (r.dev == dev && m != null && r.t.getYear() == m.getYear() && r.t.getMonth() == m.getMonth()) l.add(r);
		if (l.isEmpty()) return state(2002);
		l.sort(Comparator.comparing(r -> r.t));
		double dist = 0, fuel = 0, mins = 0;
		JSONArray a = new JSONArray();
		for (Rec r : l) {
			double rd = r.o.getDouble("distance"), rf = r.o.getDouble("fuel");
			dist += rd;
			fuel += rf;
			mins += r.o.getDouble("runTime");
			a.put(new JSONObject().put(method.equals("GetMonthAvgDistanceList") ? "distance" : "fuelLv",
					n1(method.equals("GetMonthAvgFuelList") ? (rd > 0 ? rf * 100 / rd : 0) : method.equals("GetMonthFuelLvList") ? rf : rd)));
		}
		String costs = n1(fuel * data.optDouble("fuelPrice", 1)), total = n1(dist), dayAvg = n1(dist / l.size());
		switch (method) {
		case "GetMonthStatis": return state(0).put("avgSpeed", n1(mins > 0 ? dist * 60 / mins : 0)).put("totalDistance", total)
				.put("totalTime", n1(mins)).put("monthFuelLv", n1(fuel)).put("monthFuelCosts", costs);
		case "GetMonthAvgFuelList": return state(0).put("monthAvgFuel", n1(dist > 0 ? fuel * 100 / dist : 0)).put("arr", a);
		case "GetMonthFuelLvList": return state(0).put("monthTotalDistance", total).put("dayAvgDistance", dayAvg).put("monthFuelCosts", costs).put("arr", a);
		default: return state(0).put("monthTotalDistance", total).put("dayAvgDistance", dayAvg).put("arr", a);
		}
	}

	JSONObject faultList(int dev, int pageNo, int pageSize) throws Exception {
		if (!devices.containsKey(dev)) return state(2001);
		List<Rec> l = new ArrayList<>();
		for (Rec f : faults) if (f.dev == dev) l.add(f);
		l.sort(Comparator.comparing((Rec r) -> r.t).reversed());
		JSONArray a = new JSONArray();
		for (Rec f : page(l, pageNo, pageSize)) {
			a.put(new JSONObject().put("id", f.id).put("deviceUtcTime", f.t.format(F)).put("faultCode", f.o.getString("code"))
					.put("faultDetail", f.o.getString("detail")));
		}
		return state(a.length() == 0 ? 2002 : 0).put("arr", a);
	}

	/** The day's trips (track runs split at gaps over an hour) and its OBD record. */
	JSONObject driving(int dev, String day) throws Exception {
		if (!devices.containsKey(dev)) return state(2001);
		LocalDateTime d = time(day, null);
		List<Rec> pts = new ArrayList<>();
		for (Rec r : tracks.get(dev)) if (d != null && r.t.toLocalDate().equals(d.toLocalDate())) pts.add(r);
		Rec rec = null;
		for (Rec r : obd) if (r.dev == dev && d != null && r.t.toLocalDate().equals(d.toLocalDate())) rec = r;
		if (pts.isEmpty() && rec == null) return state(2002);
		JSONArray a = new JSONArray();
		double sum = 0;
		for (int k = 0, b = 0; k < pts.size(); k++) {
			if (k + 1 == pts.size() || java.time.Duration.between(pts.get(k).t, pts.get(k + 1).t).toMinutes() > 60) {
				Rec s = pts.get(b), e = pts.get(k);
				sum += e.km - s.km;
				a.put(new JSONObject().put("beginDate", s.t.format(F)).put("endDate", e.t.format(F)).put("distance", n1(e.km - s.km))
						.put("form", place(s.lat, s.lng).getString("address")).put("to", place(e.lat, e.lng).getString("address")));
				b = k + 1;
			}
		}
		double dist = rec == null ? sum : rec.o.getDouble("distance"), fuel = rec == null ? 0 : rec.o.getDouble("fuel");
		return state(0).put("dayFuelLv", n1(fuel)).put("drivingDistance", n1(dist)).put("avgFuel", n1(dist > 0 ? fuel * 100 / dist : 0)).put("arr", a);
	}

	/**
	 * Any parsable latlng gets exactly one result, the nearest configured place however far away,
	 * and never ZERO_RESULTS; the Google Geocoding API can return no result or several.
	 */
	String geocode(String latlng) throws Exception {
		// Only latlng is read: no API key is needed here, while the Google Geocoding API answers a
		// request without a key with REQUEST_DENIED.
		String[] ll = latlng.split(",");
		try {
			String addr = place(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim())).getString("address");
			// Each result carries only formatted_address, while a Google Geocoding API result also
			// has address_components, geometry, place_id and types.
			return new JSONObject().put("results", new JSONArray().put(new JSONObject().put("formatted_address", addr))).put("status", "OK").toString();
		} catch (RuntimeException e) {
			return new JSONObject().put("results", new JSONArray()).put("status", "INVALID_REQUEST").toString();
		}
	}
}
