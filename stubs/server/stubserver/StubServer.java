// Stand-in for the tourist-guide web API and its image hosts, which can't be had here: a small server
// on 127.0.0.1, http on port 80 and https on 443 (self-signed, stubs/stub-store.p12). It answers the
// app's calls from the data files in stubs/data and the images in stubs/images, computing each reply
// from them and the request's parameters, and keeps what calls change (likes, stamps granted per
// device) while it runs. The tests point the app's host names at it with stubs/hosts.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

	private final File dir;
	private final JSONArray spots;
	private final JSONArray courses;
	private final JSONArray events;
	private final JSONArray rallies;
	private final JSONObject photo;
	private final JSONObject message;
	private final Map<String, Integer> likes = new ConcurrentHashMap<>();
	private final Map<String, Set<String>> granted = new ConcurrentHashMap<>();

	private StubServer(File dir) throws IOException, JSONException {
		this.dir = dir;
		spots = new JSONArray(read("spots.json"));
		courses = new JSONArray(read("courses.json"));
		events = new JSONArray(read("events.json"));
		rallies = new JSONArray(read("stamps.json"));
		photo = new JSONObject(read("photo.json"));
		message = new JSONObject(read("message.json"));
	}

	private String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(dir, "data/" + name).toPath()), StandardCharsets.UTF_8);
	}

	/** Starts the server on 127.0.0.1:80 (http) and :443 (https) with the data of {@code dir}. */
	public static void start(File dir, char[] storePassword) throws Exception {
		StubServer stub = new StubServer(dir);
		InetAddress local = InetAddress.getLoopbackAddress();

		HttpServer http = HttpServer.create(new InetSocketAddress(local, 80), 0);
		http.createContext("/", stub::handle);
		http.start();

		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(new File(dir, "stub-store.p12"))) {
			store.load(in, storePassword);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, storePassword);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		// Robolectric installs Conscrypt as the first security provider once a test runs: the JDK's TLS tables are
		// built now, before that, and the key exchange keeps to a curve Conscrypt's key generator takes
		System.setProperty("jdk.tls.namedGroups", "secp256r1");
		tls.createSSLEngine();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(local, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls));
		https.createContext("/", stub::handle);
		https.start();
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Map<String, List<String>> params = params(exchange.getRequestURI().getRawQuery());
			String path = exchange.getRequestURI().getPath();
			JSONObject reply;
			switch (path) {
				case "/objectSearch.php": reply = objectSearch(params); break;
				case "/objectDetail.php": reply = objectDetail(params); break;
				case "/objectGood.php": reply = objectGood(params); break;
				case "/courceSearch.php": reply = courceSearch(params); break;
				case "/courceDetail.php": reply = courceDetail(params); break;
				case "/eventSearch.php": reply = eventSearch(params); break;
				case "/stampSearch.php": reply = stampSearch(params); break;
				case "/withPhoto.php": reply = withPhoto(params); break;
				case "/appMessage.php": reply = appMessage(); break;
				default:
					image(exchange, path);
					return;
			}
			send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The query's values by name; an empty value, or the word the app sends for an unset one ("null"), is left out. */
	private static Map<String, List<String>> params(String query) {
		Map<String, List<String>> params = new HashMap<>();
		if (query == null) return params;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq < 0) continue;
			String name = URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			if (value.isEmpty() || value.equals("null")) continue;
			params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		}
		return params;
	}

	private static String param(Map<String, List<String>> params, String name) {
		List<String> values = params.get(name);
		return values == null ? null : values.get(0);
	}

	/** A genre asked for matches itself, and a whole hundred (100, 200, ...) matches every genre in that hundred. */
	private static boolean genreMatches(List<String> asked, int genre) {
		if (asked == null) return true;
		for (String a : asked) {
			int g = Integer.parseInt(a);
			if (g == genre || (g % 100 == 0 && genre / 100 == g / 100)) return true;
		}
		return false;
	}

	/** Metres between two points on the earth. */
	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** A copy of the stored spot with its like count. */
	private JSONObject withLikes(JSONObject spot) throws JSONException {
		return new JSONObject(spot.toString()).put("yokane", likes.getOrDefault(spot.getString("id"), 0));
	}

	private JSONObject spot(String id) throws JSONException {
		for (int i = 0; i < spots.length(); i++) {
			if (spots.getJSONObject(i).getString("id").equals(id)) return withLikes(spots.getJSONObject(i));
		}
		return null;
	}

	/** {"data": {id: item}, "order": [id, ...]} of the items in their order. */
	private static JSONObject listReply(List<JSONObject> items) throws JSONException {
		JSONObject data = new JSONObject();
		JSONArray order = new JSONArray();
		for (JSONObject item : items) {
			data.put(item.getString("id"), item);
			order.put(item.getString("id"));
		}
		return new JSONObject().put("data", data).put("order", order);
	}

	private JSONObject objectSearch(Map<String, List<String>> params) throws JSONException {
		String keyword = param(params, "keyword");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < spots.length(); i++) {
			JSONObject spot = withLikes(spots.getJSONObject(i));
			if (genreMatches(params.get("genre[]"), spot.getInt("genre"))
					&& (keyword == null || spot.getString("field_1001").contains(keyword))) {
				found.add(spot);
			}
		}
		String lat = param(params, "lat");
		String lon = param(params, "lon");
		if (lat != null && lon != null) {
			double la = Double.parseDouble(lat);
			double lo = Double.parseDouble(lon);
			found.sort(Comparator.comparingDouble(s -> distance(la, lo, s.optDouble("lat"), s.optDouble("lon"))));
		}
		return listReply(found);
	}

	private JSONObject objectDetail(Map<String, List<String>> params) throws JSONException {
		JSONObject data = new JSONObject();
		String id = param(params, "id");
		JSONObject spot = id == null ? null : spot(id);
		if (spot != null) data.put(id, spot);
		return new JSONObject().put("data", data);
	}

	private JSONObject objectGood(Map<String, List<String>> params) throws JSONException {
		String id = param(params, "object_id");
		if (id == null || spot(id) == null) return new JSONObject().put("result", 0);
		return new JSONObject().put("result", 1).put("yokane", likes.merge(id, 1, Integer::sum));
	}

	private JSONObject courceSearch(Map<String, List<String>> params) throws JSONException {
		String genre = param(params, "genre");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < courses.length(); i++) {
			JSONObject course = courses.getJSONObject(i);
			if (genre == null || genre.equals("0") || genre.equals(course.getString("genre"))) {
				found.add(new JSONObject().put("id", course.getString("id")).put("name", course.getString("name"))
						.put("description", course.getString("description")));
			}
		}
		return listReply(found);
	}

	private static JSONArray points(JSONArray latLons) throws JSONException {
		JSONArray points = new JSONArray();
		for (int i = 0; i < latLons.length(); i++) {
			points.put(new JSONObject().put("lat", latLons.getJSONArray(i).getDouble(0)).put("lon", latLons.getJSONArray(i).getDouble(1)));
		}
		return points;
	}

	private JSONObject courceDetail(Map<String, List<String>> params) throws JSONException {
		JSONObject data = new JSONObject();
		for (int i = 0; i < courses.length(); i++) {
			JSONObject course = courses.getJSONObject(i);
			if (!course.getString("id").equals(param(params, "id"))) continue;
			JSONArray spotList = new JSONArray();
			JSONArray ids = course.getJSONArray("spot");
			for (int k = 0; k < ids.length(); k++) {
				JSONObject spot = spot(ids.getString(k));
				spotList.put(new JSONObject().put("id", spot.getString("id")).put("field_1001", spot.getString("field_1001"))
						.put("list_2", spot.optString("list_2")).put("name", spot.getString("field_1001"))
						.put("lat", spot.getDouble("lat")).put("lon", spot.getDouble("lon")));
			}
			JSONArray optional = new JSONArray();
			ids = course.getJSONArray("optional");
			for (int k = 0; k < ids.length(); k++) {
				JSONObject spot = spot(ids.getString(k));
				optional.put(new JSONObject().put("id", spot.getString("id")).put("name", spot.getString("field_1001"))
						.put("lat", spot.getDouble("lat")).put("lon", spot.getDouble("lon")));
			}
			data.put("id", course.getString("id")).put("name", course.getString("name"))
					.put("description", course.getString("description")).put("spot", spotList)
					.put("route", points(course.getJSONArray("route"))).put("optional", optional)
					.put("toilet", points(course.getJSONArray("toilet")));
		}
		return new JSONObject().put("data", data);
	}

	private JSONObject eventSearch(Map<String, List<String>> params) throws JSONException {
		String keyword = param(params, "keyword");
		List<JSONObject> found = new ArrayList<>();
		for (int i = 0; i < events.length(); i++) {
			JSONObject event = events.getJSONObject(i);
			if (genreMatches(params.get("genre[]"), event.getInt("genre"))
					&& (keyword == null || event.getString("title").contains(keyword) || event.getString("desc").contains(keyword))) {
				JSONObject item = new JSONObject().put("id", event.getString("id")).put("title", event.getString("title"))
						.put("desc", event.getString("desc")).put("date", event.getString("date"));
				if (event.has("url")) item.put("url", event.getString("url"));
				found.add(item);
			}
		}
		// the newest first
		found.sort(Comparator.comparing((JSONObject e) -> e.optString("date")).reversed());
		return listReply(found);
	}

	private JSONObject stampSearch(Map<String, List<String>> params) throws JSONException {
		String rallyId = param(params, "id");
		JSONObject rally = null;
		for (int i = 0; i < rallies.length(); i++) {
			JSONObject r = rallies.getJSONObject(i);
			if (rallyId == null ? r.optBoolean("default") : r.getString("id").equals(rallyId)) rally = r;
		}
		if (rally == null) return listReply(new ArrayList<>()).put("clear", 0).put("user_score", 0).put("msg", "");

		String device = param(params, "did");
		Set<String> mine = granted.computeIfAbsent(device == null ? "" : device, k -> ConcurrentHashMap.newKeySet());
		JSONArray stamps = rally.getJSONArray("stamps");
		String grant = param(params, "p_id");
		for (int i = 0; i < stamps.length(); i++) {
			if (device != null && stamps.getJSONObject(i).getString("id").equals(grant)) mine.add(rally.getString("id") + "/" + grant);
		}

		List<JSONObject> list = new ArrayList<>();
		int score = 0;
		for (int i = 0; i < stamps.length(); i++) {
			JSONObject stamp = new JSONObject(stamps.getJSONObject(i).toString());
			JSONObject spot = spot(stamp.getString("object_id"));
			boolean complete = mine.contains(rally.getString("id") + "/" + stamp.getString("id"));
			if (complete) score += stamp.getInt("point");
			list.add(stamp.put("stamp_id", rally.getString("id")).put("complete", complete ? 1 : 0)
					.put("lat", spot.getDouble("lat")).put("lon", spot.getDouble("lon")));
		}
		return listReply(list).put("clear", rally.getInt("clear")).put("user_score", score).put("msg", rally.getString("msg"));
	}

	private JSONObject withPhoto(Map<String, List<String>> params) throws JSONException {
		String lat = param(params, "lat");
		String lon = param(params, "lon");
		JSONArray places = photo.getJSONArray("spots");
		for (int i = 0; lat != null && lon != null && i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (distance(Double.parseDouble(lat), Double.parseDouble(lon), place.getDouble("lat"), place.getDouble("lon"))
					<= place.getDouble("radius")) {
				return new JSONObject().put("errCode", 0).put("img", place.getInt("img")).put("mail_to", place.getString("mail_to"))
						.put("mail_subject", place.getString("mail_subject")).put("mail_body", place.getString("mail_body"));
			}
		}
		return new JSONObject().put("errCode", 1).put("msg", photo.getString("far_msg"));
	}

	private JSONObject appMessage() throws JSONException {
		JSONObject data = new JSONObject();
		if (message.optString("msg").length() > 0) data.put("msg", message.getString("msg"));
		return new JSONObject().put("data", data);
	}

	/** The stored image for the path, or 404 where there is none. */
	private void image(HttpExchange exchange, String path) throws IOException {
		File images = new File(dir, "images").getCanonicalFile();
		File file = new File(images, path).getCanonicalFile();
		if (!file.toPath().startsWith(images.toPath()) || !file.isFile()) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
