// Stand-in for the app's backend: the content calls (start ad, channels, lists, details, play, likes, search).
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stub.StubServer.*;

class Contents {

	static final int PAGE = 6;

	static JSONObject qidong() {
		JSONObject ad = startAd == null ? null : cat.getJSONObject("ads").getJSONObject(startAd);
		if (ad == null) {
			return fail("暂无广告");
		}
		JSONObject o = new JSONObject(true);
		o.putAll(ad);
		o.put("image", url(ad.getString("image")));
		o.put("adurl", url(ad.getString("adurl")));
		return ok(o);
	}

	static JSONObject index(Map<String, String> p) {
		String catid = p.get("catid");
		JSONObject ch = cat.getJSONObject("channels").getJSONObject(catid);
		if (ch == null) {
			return fail("频道不存在");
		}
		int cid = num(catid, 0);
		JSONObject o = new JSONObject(true);
		JSONArray banner = new JSONArray();
		for (Object id : ch.getJSONArray("banner")) {
			JSONObject c = contents.get(id), b = new JSONObject(true);
			b.put("id", c.getString("id"));
			b.put("image", url(c.getString("image")));
			b.put("type", "content");
			b.put("url", "");
			b.put("contentid", c.getString("id"));
			b.put("title", c.getString("title"));
			banner.add(b);
		}
		o.put("banner", banner);
		JSONArray hot = new JSONArray();
		for (Object x : ch.getJSONArray("hot")) {
			JSONObject h = ((JSONObject) x).clone();
			h.put("image", url(h.getString("image")));
			h.put("url", url(h.getString("url")));
			h.put("catid", cid);
			hot.add(h);
		}
		o.put("hot", hot);
		JSONObject category = new JSONObject(true);
		category.put("name", categoryName(cid));
		category.put("catid", cid);
		o.put("category", category);
		JSONArray drawer = new JSONArray();
		for (Object x : ch.getJSONArray("drawer")) {
			drawer.add(section((JSONObject) x, cid));
		}
		o.put("drawer", drawer);
		JSONObject search = new JSONObject();
		search.put("title", ch.getString("search"));
		o.put("search", search);
		return ok(o);
	}

	/** A home section: a series row for "katong", otherwise the channel's most played items matching its filter. */
	private static JSONObject section(JSONObject sec, int cid) {
		JSONObject s = new JSONObject(true), more = new JSONObject(true);
		boolean katong = "katong".equals(sec.getString("act"));
		s.put("act", katong ? "katong" : "list");
		s.put("name", sec.getString("name"));
		s.put("image", url(sec.getString("image")));
		JSONArray filter = new JSONArray(), items = new JSONArray();
		JSONObject f = katong ? new JSONObject() : sec.getJSONObject("filter");
		for (String key : f.keySet()) {
			JSONObject kv = new JSONObject(true);
			kv.put("key", key);
			kv.put("value", f.getString(key));
			filter.add(kv);
		}
		more.put("name", sec.getString("name"));
		more.put("catid", cid);
		more.put("filter", filter);
		s.put("more", more);
		if (katong) {
			for (JSONObject se : series.values()) {
				List<JSONObject> parts = parts(se.getString("id"));
				if (parts.get(0).getIntValue("catid") == cid) {
					JSONObject b = item(parts.get(parts.size() - 1));
					b.put("id", se.getString("id"));
					b.put("contentid", se.getString("id"));
					b.put("title", se.getString("name"));
					b.put("image", url(se.getString("image")));
					b.put("type", "katong");
					b.put("desc", "共" + parts.size() + "季");
					items.add(b);
				}
			}
		} else {
			for (JSONObject c : select(c -> matches(c, cid, f), "week")) {
				if (items.size() < PAGE) {
					JSONObject b = item(c);
					b.put("id", c.getString("id"));
					items.add(b);
				}
			}
		}
		s.put("item", items);
		return s;
	}

	static JSONObject fenlei() {
		JSONArray list = new JSONArray();
		for (Object x : cat.getJSONArray("categories")) {
			JSONObject e = ((JSONObject) x).clone();
			e.put("image", url(e.getString("image")));
			list.add(e);
		}
		JSONObject o = new JSONObject(true);
		o.put("total", list.size());
		o.put("item", list);
		return ok(o);
	}

	/** Items of a catid narrowed by every filter key sent with a value other than "0". */
	static JSONObject shaixuan(Map<String, String> p) {
		int cid = num(p.get("catid"), 0);
		JSONObject o = page(items(select(c -> matches(c, cid, p), "all")), p.get("page"), PAGE);
		JSONArray groups = new JSONArray();
		for (Object x : cat.getJSONArray("filters")) {
			JSONObject g = (JSONObject) x, out = new JSONObject(true);
			out.put("key", g.getString("key"));
			out.put("name", g.getString("name"));
			JSONArray show = new JSONArray();
			for (Object y : g.getJSONArray("show")) {
				JSONObject opt = new JSONObject(true);
				opt.put("id", ((JSONObject) y).getString("id"));
				opt.put("name", ((JSONObject) y).getString("name"));
				show.add(opt);
			}
			out.put("show", show);
			groups.add(out);
		}
		o.put("list", groups);
		return ok(o);
	}

	static JSONObject paihang(Map<String, String> p) {
		String period = p.get("h_type");
		if (!"week".equals(period) && !"month".equals(period) && !"all".equals(period)) {
			return fail("排行类型错误");
		}
		int cid = num(p.get("catid"), 0);
		String label = "week".equals(period) ? "本周" : "month".equals(period) ? "本月" : "累计";
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject c : select(c -> cid == 0 || c.getIntValue("catid") == cid, period)) {
			JSONObject i = item(c);
			i.put("desc", label + "播放" + c.getIntValue(period) + "次");
			list.add(i);
		}
		return ok(page(list, p.get("page"), PAGE));
	}

	static JSONObject zhuanti(Map<String, String> p) {
		List<JSONObject> list = new ArrayList<>();
		for (Object x : cat.getJSONArray("topics")) {
			list.add(topic((JSONObject) x));
		}
		return ok(page(list, p.get("page"), PAGE));
	}

	/** Classics: the catid's finished contents, most played first. */
	static JSONObject jingdian(Map<String, String> p) {
		int cid = num(p.get("catid"), 0);
		return ok(page(items(select(c -> c.getIntValue("wanjie") == 1 && (cid == 0 || c.getIntValue("catid") == cid), "all")), p.get("page"), PAGE));
	}

	/** A series with its parts; contentid names the series or any of its parts. */
	static JSONObject katong(Map<String, String> p) {
		String id = p.get("contentid");
		JSONObject c = contents.get(id), se = series.get(c != null ? c.getString("series") : id);
		if (se == null) {
			return fail("没有找到该系列");
		}
		JSONObject o = new JSONObject(true);
		o.put("id", se.getString("id"));
		o.put("name", se.getString("name"));
		o.put("image", url(se.getString("image")));
		o.put("desc", se.getString("desc"));
		o.put("shareimage", url(se.getString("image")));
		o.put("shareurl", url(String.format(cat.getString("share"), se.getString("id"))));
		o.put("item", items(parts(se.getString("id"))));
		return ok(o);
	}

	static JSONObject jieshao(Map<String, String> p) {
		JSONObject c = contents.get(p.get("contentid"));
		if (c == null) {
			return fail("内容不存在");
		}
		JSONObject o = detail(c);
		o.put("item", items(recommend(c)));
		o.put("juji", juji(c));
		o.put("adinfo", ad());
		return ok(o);
	}

	/** Episode seq (below 1 means the first) of a content; each call counts one play. */
	static JSONObject bofang(Map<String, String> p) {
		JSONObject c = contents.get(p.get("contentid"));
		if (c == null) {
			return fail("内容不存在");
		}
		int n = c.getIntValue("n"), seq = Math.max(num(p.get("seq"), 1), 1);
		if (seq > n) {
			return fail("该集不存在");
		}
		for (String period : new String[]{"week", "month", "all"}) {
			c.put(period, c.getIntValue(period) + 1);
		}
		JSONObject o = detail(c), diqu = option("diqu", c.getString("diqu"));
		o.put("seq", seq);
		o.put("seqimage", url(c.getString("image")));
		o.put("url", episode(c, seq));
		o.put("desc", "第" + seq + "集 · " + status(c));
		o.put("country", diqu.getString("country"));
		o.put("language", diqu.getString("language"));
		o.put("juji", juji(c));
		o.put("item", items(recommend(c)));
		JSONArray rebo = new JSONArray();
		for (JSONObject h : select(x -> x != c, "week")) {
			if (rebo.size() < PAGE) {
				JSONObject v = item(h);
				v.put("url", episode(h, 1));
				rebo.add(v);
			}
		}
		o.put("rebo", rebo);
		JSONArray zt = new JSONArray();
		for (Object x : cat.getJSONArray("topics")) {
			if (zt.size() < 4) {
				JSONObject t = topic((JSONObject) x);
				t.remove("id");
				t.put("contentid", "");
				t.put("pcounts", "");
				t.put("wanjie", 0);
				zt.add(t);
			}
		}
		o.put("zhuanti", zt);
		o.put("adinfo", ad());
		return ok(o);
	}

	static JSONObject like(Map<String, String> p) {
		JSONObject c = contents.get(p.get("contentid"));
		String act = p.get("act");
		if (c == null) {
			return refuse("内容不存在");
		}
		int likes = c.getIntValue("likes");
		if ("add".equals(act)) {
			c.put("likes", ++likes);
		} else if ("del".equals(act) && likes > 0) {
			c.put("likes", --likes);
		} else {
			return refuse("del".equals(act) ? "还没有人点赞" : "操作不存在");
		}
		JSONObject o = ok("add".equals(act) ? "点赞成功" : "已取消赞");
		o.put("likes", likes);
		return o;
	}

	/** Suggestions: titles containing q. */
	static JSONObject searchindex(Map<String, String> p) {
		String q = p.getOrDefault("q", "").trim();
		JSONArray list = new JSONArray();
		if (!q.isEmpty()) {
			for (JSONObject c : select(c -> c.getString("title").contains(q), "all")) {
				JSONObject t = new JSONObject();
				t.put("title", c.getString("title"));
				list.add(t);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("name", q);
		o.put("total", list.size());
		o.put("item", list);
		return ok(o);
	}

	/** Items whose titles contain title; with none, the most played as recommendations in "tj". */
	static JSONObject searchlist(Map<String, String> p) {
		String q = p.getOrDefault("title", "").trim();
		List<JSONObject> found = q.isEmpty() ? new ArrayList<>() : select(c -> c.getString("title").contains(q), "all");
		if (!found.isEmpty()) {
			return ok(page(searchItems(found), p.get("page"), 2 * PAGE));
		}
		JSONObject o = new JSONObject(true);
		o.put("total", 0);
		o.put("tj", searchItems(select(c -> true, "all").subList(0, PAGE)));
		return ok(o);
	}

	/** Search entries carry type "jieshao": the app opens only those from its results. */
	private static List<JSONObject> searchItems(List<JSONObject> list) {
		List<JSONObject> l = items(list);
		l.forEach(i -> i.put("type", "jieshao"));
		return l;
	}

	/** The list entry shape shared by the vo classes (contentid, title, image, type, pcounts, desc, wanjie). */
	static JSONObject item(JSONObject c) {
		JSONObject i = new JSONObject(true);
		i.put("contentid", c.getString("id"));
		i.put("title", c.getString("title"));
		i.put("image", url(c.getString("image")));
		i.put("type", "juji");
		i.put("pcounts", c.getString("n"));
		i.put("lianzai", status(c));
		i.put("desc", c.getString("desc"));
		i.put("wanjie", c.getIntValue("wanjie"));
		return i;
	}

	static List<JSONObject> items(List<JSONObject> list) {
		return list.stream().map(Contents::item).collect(Collectors.toList());
	}

	private static JSONObject detail(JSONObject c) {
		JSONObject o = new JSONObject(true);
		o.put("contentid", c.getString("id"));
		o.put("title", c.getString("title"));
		o.put("image", url(c.getString("image")));
		o.put("desc", c.getString("desc"));
		o.put("content", c.getString("content"));
		o.put("product", c.getString("year"));
		o.put("age", option("nianling", c.getString("nianling")).getString("name"));
		o.put("leixing", option("leixing", c.getString("leixing")).getString("name"));
		o.put("counts", c.getString("all"));
		o.put("pcounts", c.getString("n"));
		o.put("wanjie", c.getIntValue("wanjie"));
		o.put("shareurl", url(String.format(cat.getString("share"), c.getString("id"))));
		o.put("shareimage", url(c.getString("image")));
		return o;
	}

	private static JSONArray juji(JSONObject c) {
		JSONArray list = new JSONArray();
		for (int seq = 1; seq <= c.getIntValue("n"); seq++) {
			JSONObject e = new JSONObject(true);
			e.put("type", "html");
			e.put("contentid", c.getString("id"));
			e.put("seq", seq);
			e.put("url", episode(c, seq));
			e.put("typeid", "1");
			list.add(e);
		}
		return list;
	}

	/** Up to six others: same catid first, then same type, then most played. */
	private static List<JSONObject> recommend(JSONObject c) {
		List<JSONObject> list = select(x -> x != c, "all");
		list.sort(Comparator.comparingInt((JSONObject x) -> x.getIntValue("catid") == c.getIntValue("catid") ? 0 : 1)
				.thenComparingInt(x -> x.getString("leixing").equals(c.getString("leixing")) ? 0 : 1));
		return list.subList(0, Math.min(PAGE, list.size()));
	}

	private static JSONObject ad() {
		JSONObject ad = cat.getJSONObject("ads").getJSONObject("detail").clone();
		ad.put("image", url(ad.getString("image")));
		ad.put("url", url(ad.getString("url")));
		return ad;
	}

	private static JSONObject topic(JSONObject t) {
		JSONObject o = new JSONObject(true);
		o.put("id", t.getString("id"));
		o.put("title", t.getString("title"));
		o.put("url", url(t.getString("url")));
		o.put("image", url(t.getString("image")));
		o.put("type", "zhuanti");
		o.put("desc", t.getString("desc"));
		return o;
	}

	/** Contents passing the test, most played in the period first. */
	static List<JSONObject> select(Predicate<JSONObject> test, String period) {
		return contents.values().stream().filter(test)
				.sorted(Comparator.comparingInt((JSONObject c) -> -c.getIntValue(period)))
				.collect(Collectors.toList());
	}

	/** In the catid (0 = any) and equal to every filter group value given, "0" meaning any. */
	private static boolean matches(JSONObject c, int cid, Map<String, ?> filter) {
		if (cid != 0 && c.getIntValue("catid") != cid) {
			return false;
		}
		for (Object x : cat.getJSONArray("filters")) {
			String key = ((JSONObject) x).getString("key");
			Object v = filter.get(key);
			if (v != null && !"0".equals(v.toString()) && !v.toString().isEmpty() && !v.toString().equals(c.getString(key))) {
				return false;
			}
		}
		return true;
	}

	private static List<JSONObject> parts(String seriesId) {
		return contents.values().stream().filter(c -> seriesId.equals(c.getString("series"))).collect(Collectors.toList());
	}

	private static JSONObject option(String key, String id) {
		for (Object x : cat.getJSONArray("filters")) {
			if (key.equals(((JSONObject) x).getString("key"))) {
				for (Object y : ((JSONObject) x).getJSONArray("show")) {
					if (((JSONObject) y).getString("id").equals(id)) {
						return (JSONObject) y;
					}
				}
			}
		}
		return new JSONObject();
	}

	private static String categoryName(int cid) {
		for (Object x : cat.getJSONArray("categories")) {
			if (((JSONObject) x).getIntValue("catid") == cid) {
				return ((JSONObject) x).getString("title");
			}
		}
		return "";
	}

	static String episode(JSONObject c, int seq) {
		return url(String.format(cat.getString("play"), c.getString("id"), seq));
	}

	private static String status(JSONObject c) {
		return (c.getIntValue("wanjie") == 1 ? "全" : "更新至") + c.getIntValue("n") + "集";
	}
}
