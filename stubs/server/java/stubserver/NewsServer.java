// Stand-in for the news server that com.dravalio.net.DravaLioServerApi talks to (the real one is out of reach):
// answers GET /api.ashx from stubs/server/data.json and serves stubs/server/files.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsServer {

	private final HttpServer server;
	private final File dir;
	private final JSONObject data;

	private NewsServer(HttpServer server, File dir, JSONObject data) {
		this.server = server;
		this.dir = dir;
		this.data = data;
	}

	public static NewsServer start(int port) throws IOException {
		File dir = new File("stubs/server");
		JSONObject data;
		try {
			data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad data.json", e);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		NewsServer s = new NewsServer(http, dir, data);
		http.createContext("/api.ashx", s::api);
		http.createContext("/files/", s::file);
		http.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(s.url());
	}

	private String fileUrl(String name) {
		return url() + "files/" + name;
	}

	private void api(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String part : raw.split("&")) {
				int i = part.indexOf('=');
				String k = i < 0 ? part : part.substring(0, i);
				String v = i < 0 ? "" : part.substring(i + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		int code = 200;
		Object body;
		try {
			synchronized (this) {
				body = answer(q.getOrDefault("action", ""), q);
			}
			if (body == null) {
				code = 400;
				body = error("400");
			} else if (body instanceof JSONObject && ((JSONObject) body).has("Error")) {
				code = 404;
			}
		} catch (JSONException e) {
			code = 500;
			body = "{\"Error\":{\"Code\":\"500\"}}";
		}
		send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private Object answer(String action, Map<String, String> q) throws JSONException {
		String id = q.getOrDefault("id", "");
		switch (action) {
		case "category":
			return categories();
		case "newsSummary":
			return summary(id, number(q.get("page"), 10), number(q.get("pageIndex"), 1));
		case "oneNews":
			return oneNews(id);
		case "addReadCount":
			return count(id, "ReadCount");
		case "addFavorCount":
			return count(id, "FavorCount");
		case "update":
			return update();
		case "splash":
			String name = data.getString("splash");
			return new JSONObject().put("fileName", name).put("splashUrl", fileUrl(name));
		default:
			return null;
		}
	}

	private JSONArray categories() throws JSONException {
		JSONArray types = data.getJSONArray("types");
		JSONArray out = new JSONArray();
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			JSONArray subs = t.getJSONArray("Subs");
			JSONArray outSubs = new JSONArray();
			for (int j = 0; j < subs.length(); j++) {
				JSONObject c = subs.getJSONObject(j);
				outSubs.put(new JSONObject().put("CID", c.getInt("CID")).put("CName", c.getString("CName"))
						.put("ImgUrl", fileUrl(c.getString("Img"))));
			}
			out.put(new JSONObject().put("CID", t.getInt("CID")).put("CName", t.getString("CName")).put("Subs", outSubs));
		}
		return out;
	}

	private JSONObject summary(String id, int page, int pageIndex) throws JSONException {
		List<Integer> channels = new ArrayList<>();
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			JSONObject t = types.getJSONObject(i);
			JSONArray subs = t.getJSONArray("Subs");
			for (int j = 0; j < subs.length(); j++) {
				int cid = subs.getJSONObject(j).getInt("CID");
				if (id.equals(String.valueOf(t.getInt("CID"))) || id.equals(String.valueOf(cid))) {
					channels.add(cid);
				}
			}
		}
		if (channels.isEmpty()) {
			return error("404");
		}
		List<JSONObject> found = new ArrayList<>();
		JSONArray news = data.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			JSONObject n = news.getJSONObject(i);
			if (channels.contains(n.getInt("CID"))) {
				found.add(n);
			}
		}
		found.sort((a, b) -> b.optString("CreateTime").compareTo(a.optString("CreateTime")));
		JSONArray list = new JSONArray();
		for (int i = (pageIndex - 1) * page; i < found.size() && i < pageIndex * page; i++) {
			JSONObject n = found.get(i);
			list.put(new JSONObject().put("NID", n.getString("NID")).put("Title", n.getString("Title"))
					.put("ReadCount", n.getInt("ReadCount")).put("FavorCount", n.getInt("FavorCount"))
					.put("CreateTime", n.getString("CreateTime")).put("Source", n.getString("Source"))
					.put("ISTop", n.getInt("ISTop")).put("Digest", n.getString("Digest"))
					.put("Covers", new JSONArray().put(new JSONObject().put("URL", fileUrl(n.getString("Cover"))))));
		}
		return new JSONObject().put("Total", found.size()).put("List", list);
	}

	private JSONObject oneNews(String id) throws JSONException {
		JSONObject n = news(id);
		if (n == null) {
			return error("404");
		}
		String child = "", type = "";
		JSONArray types = data.getJSONArray("types");
		for (int i = 0; i < types.length(); i++) {
			JSONArray subs = types.getJSONObject(i).getJSONArray("Subs");
			for (int j = 0; j < subs.length(); j++) {
				if (subs.getJSONObject(j).getInt("CID") == n.getInt("CID")) {
					child = subs.getJSONObject(j).getString("CName");
					type = types.getJSONObject(i).getString("CName");
				}
			}
		}
		return new JSONObject().put("Title", n.getString("Title")).put("Body", n.getString("Body"))
				.put("Digest", n.getString("Digest")).put("CategoryName", child).put("PCategoryName", type)
				.put("Img", media(n.optJSONArray("Img"))).put("Pdf", media(n.optJSONArray("Pdf")))
				.put("Video", media(n.optJSONArray("Video")));
	}

	private JSONArray media(JSONArray in) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; in != null && i < in.length(); i++) {
			JSONObject m = in.getJSONObject(i);
			JSONObject o = new JSONObject().put("REF", m.getString("REF")).put("SRC", fileUrl(m.getString("SRC")));
			if (m.has("Snapshot")) {
				o.put("Snapshot", fileUrl(m.getString("Snapshot")));
			}
			out.put(o);
		}
		return out;
	}

	private JSONObject count(String id, String field) throws JSONException {
		JSONObject n = news(id);
		if (n != null) {
			n.put(field, n.getInt(field) + 1);
		}
		return new JSONObject().put("State", n == null ? "0" : "1");
	}

	private JSONObject update() throws JSONException {
		JSONArray versions = data.getJSONArray("versions");
		JSONObject newest = null;
		for (int i = 0; i < versions.length(); i++) {
			JSONObject v = versions.getJSONObject(i);
			if (newest == null || Integer.parseInt(v.getString("VersionCode")) > Integer.parseInt(newest.getString("VersionCode"))) {
				newest = v;
			}
		}
		return new JSONObject().put("VersionCode", newest.getString("VersionCode")).put("VersionName", newest.getString("VersionName"))
				.put("ApkUrl", fileUrl(newest.getString("ApkUrl"))).put("ChangeLog", newest.getString("ChangeLog"))
				.put("PublishTime", newest.getString("PublishTime"));
	}

	private JSONObject news(String id) throws JSONException {
		JSONArray news = data.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			if (news.getJSONObject(i).getString("NID").equals(id)) {
				return news.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject error(String code) throws JSONException {
		return new JSONObject().put("Error", new JSONObject().put("Code", code));
	}

	private static int number(String s, int fallback) {
		try {
			int n = Integer.parseInt(s);
			return n > 0 ? n : fallback;
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		File f = new File(dir, "files/" + name);
		if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
			send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(f.toPath()));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
