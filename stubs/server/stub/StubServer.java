// Stand-in for the app's backend: serves the v1.0/*.php calls of URLContainer from catalogue.json and kept state.
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * The app reaches this server through the JVM proxy setting, so it sees paths like
 * /ceshi/v1.0/index.php. Every reply is computed from the catalogue and the state kept here.
 */
public class StubServer {

	public static final int PORT = Integer.getInteger("stub.port", 18089);

	/** Start ad of qidong.php, a key of the catalogue's "ads" ("image" = type 9, "skip" = type 10, "video" = type 11, which the app does not show), or null for none. */
	public static volatile String startAd;

	static JSONObject cat;
	static final Map<String, JSONObject> contents = new LinkedHashMap<>();
	static final Map<String, JSONObject> series = new LinkedHashMap<>();
	static final Set<String> images = new HashSet<>();
	static String base;
	private static byte[] png;
	private static HttpServer server;

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		reset();
		try {
			png = read(StubServer.class.getResourceAsStream("/placeholder.png"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
			server.createContext("/", StubServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
			// started from a daemon thread, whose dispatcher thread is then a daemon too and lets the JVM end
			Thread t = daemon(server::start);
			t.start();
			t.join();
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("后台替身启动失败，端口 " + PORT, e);
		}
	}

	/** Puts everything back to the catalogue's initial state. */
	public static synchronized void reset() {
		try {
			cat = JSON.parseObject(new String(read(StubServer.class.getResourceAsStream("/catalogue.json")), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("读取 catalogue.json 失败", e);
		}
		base = cat.getString("base");
		startAd = cat.getString("startAd");
		contents.clear();
		series.clear();
		images.clear();
		for (Object o : cat.getJSONArray("contents")) {
			JSONObject c = (JSONObject) o;
			contents.put(c.getString("id"), c);
		}
		for (Object o : cat.getJSONArray("series")) {
			series.put(((JSONObject) o).getString("id"), (JSONObject) o);
		}
		collectImages(cat);
		Accounts.reset();
	}

	/** The last code sent to this phone, or null. */
	public static synchronized String codeFor(String tel) {
		return Accounts.codes.get(tel);
	}

	/** Feedback entries in arrival order, each with "tel", "desc" and "time". */
	public static synchronized List<JSONObject> feedback() {
		return new ArrayList<>(Accounts.feedback);
	}

	/** Favourite content ids of a user, newest first. */
	public static synchronized List<String> favourites(int uid) {
		return new ArrayList<>(Accounts.favs(uid));
	}

	/** Content ids in a user's play history, newest first. */
	public static synchronized List<String> history(int uid) {
		return new ArrayList<>(Accounts.hist(uid).keySet());
	}

	/** Current like count of a content. */
	public static synchronized int likes(String contentid) {
		JSONObject c = contents.get(contentid);
		return c == null ? 0 : c.getIntValue("likes");
	}

	/** The uid of the user with this phone, or -1. */
	public static synchronized int uidFor(String tel) {
		JSONObject u = Accounts.byTel(tel);
		return u == null ? -1 : u.getIntValue("uid");
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("/ceshi/v1.0/") && path.endsWith(".php")) {
			String name = path.substring(12, path.length() - 4);
			Map<String, String> p = params(ex.getRequestURI().getRawQuery());
			JSONObject reply;
			synchronized (StubServer.class) {
				try {
					reply = route(name, p);
				} catch (RuntimeException e) {
					e.printStackTrace();
					reply = fail("服务器开小差了，请稍后再试");
				}
			}
			body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/ceshi/") && images.contains(path.substring(7))) {
			body = png;
			type = "image/png";
		}
		if (body == null) {
			body = "not found".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Thread daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	}

	private static JSONObject route(String name, Map<String, String> p) {
		switch (name) {
			case "qidong": return Contents.qidong();
			case "index": return Contents.index(p);
			case "fenlei": return Contents.fenlei();
			case "shaixuan": return Contents.shaixuan(p);
			case "paihang": return Contents.paihang(p);
			case "zhuanti": return Contents.zhuanti(p);
			case "jingdian": return Contents.jingdian(p);
			case "katong": return Contents.katong(p);
			case "jieshao": return Contents.jieshao(p);
			case "bofang": return Contents.bofang(p);
			case "like": return Contents.like(p);
			case "searchindex": return Contents.searchindex(p);
			case "searchlist": return Contents.searchlist(p);
			case "collect": return Accounts.collect(p);
			case "history": return Accounts.history(p);
			case "my": return Accounts.my(p);
			case "jifen": return Accounts.jifen(p);
			case "users": return Accounts.users(p);
			case "fankui": return Accounts.fankui(p);
			default: return fail("接口不存在");
		}
	}

	/** Splits the raw query and decodes each value as UTF-8; a repeated key keeps its last value. */
	static Map<String, String> params(String raw) {
		Map<String, String> p = new HashMap<>();
		if (raw == null) {
			return p;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				p.put(pair.substring(0, i), decode(pair.substring(i + 1)));
			}
		}
		return p;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static JSONObject ok(Object success) {
		JSONObject o = new JSONObject(true);
		o.put("status", "success");
		o.put("code", "200");
		o.put("success", success);
		return o;
	}

	/** A refusal read by the callers that show "error". */
	static JSONObject fail(String error) {
		JSONObject o = new JSONObject(true);
		o.put("status", "failed");
		o.put("code", "400");
		o.put("error", error);
		return o;
	}

	/** A refusal read by the callers that take their message from "success". */
	static JSONObject refuse(String msg) {
		JSONObject o = fail(msg);
		o.put("success", msg);
		return o;
	}

	static String url(String rel) {
		return rel == null || rel.isEmpty() ? "" : base + rel;
	}

	/** Leading digits of s, or def; the app sometimes sends "1null". */
	static long lnum(String s, long def) {
		int i = 0;
		while (s != null && i < s.length() && Character.isDigit(s.charAt(i))) {
			i++;
		}
		return i == 0 || i > 18 ? def : Long.parseLong(s.substring(0, i));
	}

	static int num(String s, int def) {
		long v = lnum(s, def);
		return v > Integer.MAX_VALUE ? def : (int) v;
	}

	/** One page (from 1) of list, with the full count in "total". */
	static JSONObject page(List<JSONObject> list, String page, int size) {
		int from = (Math.max(num(page, 1), 1) - 1) * size;
		JSONObject o = new JSONObject(true);
		o.put("total", list.size());
		o.put("item", new JSONArray(new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())))));
		return o;
	}

	private static void collectImages(Object o) {
		if (o instanceof JSONObject) {
			((JSONObject) o).values().forEach(StubServer::collectImages);
		} else if (o instanceof JSONArray) {
			((JSONArray) o).forEach(StubServer::collectImages);
		} else if (o instanceof String && ((String) o).startsWith("img/")) {
			images.add((String) o);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		if (in == null) {
			throw new IOException("资源不存在");
		}
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = is.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
