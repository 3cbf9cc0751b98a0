// Stand-in for the app's backend: users, codes, sign-in, feedback, favourites and history it keeps.
package stub;

import com.alibaba.fastjson.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stub.StubServer.*;

class Accounts {

	static final int SIGN_EXP = 10, MAX_LEVEL = 18, LIST = 20;

	static final Map<Integer, JSONObject> users = new LinkedHashMap<>();
	static final Map<String, String> codes = new HashMap<>();
	static final Set<String> verified = new HashSet<>();
	static final List<JSONObject> feedback = new ArrayList<>();
	private static final Map<Integer, LinkedList<String>> favs = new HashMap<>();
	private static final Map<Integer, LinkedHashMap<String, JSONObject>> hist = new HashMap<>();
	private static final Random random = new Random();

	static void reset() {
		users.clear();
		codes.clear();
		verified.clear();
		feedback.clear();
		favs.clear();
		hist.clear();
		for (Object x : cat.getJSONArray("users")) {
			JSONObject u = (JSONObject) x;
			newUser(u.getString("tel"), u.getString("name"), u.getString("password"));
		}
	}

	static JSONObject users(Map<String, String> p) {
		String act = p.getOrDefault("act", ""), tel = p.getOrDefault("tel", "");
		JSONObject u = byTel(tel);
		switch (act) {
			case "sendcode":
				if (!tel.matches("1\\d{10}")) {
					return fail("请输入正确的手机号");
				}
				if (u != null) {
					return fail("该手机号已注册");
				}
				sendCode(tel);
				return ok("验证码已发送");
			case "6":
				if (u != null) {
					return fail("该手机号已注册");
				}
				if (codes.get(tel) == null || !codes.get(tel).equals(p.get("code"))) {
					return fail("验证码错误");
				}
				String pwd = decrypt(p.get("password"));
				if (pwd == null || pwd.isEmpty()) {
					return fail("密码格式不正确");
				}
				codes.remove(tel);
				return ok(vo(newUser(tel, "用户" + tel.substring(7), pwd)));
			case "login":
				return login(p);
			case "checktelandsetcode":
				if (u == null) {
					return fail("该手机号未注册");
				}
				sendCode(tel);
				JSONObject o = new JSONObject(true);
				o.put("uid", u.getIntValue("uid"));
				o.put("tel", tel);
				return ok(o);
			case "checkcode":
				if (u == null || codes.get(tel) == null || !codes.get(tel).equals(p.get("code"))) {
					return fail("验证码错误");
				}
				codes.remove(tel);
				verified.add(tel);
				return ok(vo(u));
			case "setpassword":
				String np = decrypt(p.get("password"));
				if (u == null || u.getIntValue("uid") != num(p.get("uid"), -1)) {
					return fail("用户不存在");
				}
				if (!verified.contains(tel)) {
					return fail("请先验证手机号");
				}
				if (np == null || np.isEmpty()) {
					return fail("密码格式不正确");
				}
				u.put("password", np);
				verified.remove(tel);
				return ok("密码设置成功");
			default:
				return fail("操作不存在");
		}
	}

	/** By username (phone) and password, or by a third-party openid, whose first login creates the user. */
	private static JSONObject login(Map<String, String> p) {
		String openid = p.getOrDefault("openid", "");
		if (!openid.isEmpty()) {
			String key = p.getOrDefault("typeid", p.get("type")) + ":" + openid;
			for (JSONObject u : users.values()) {
				if (key.equals(u.getString("openid"))) {
					return ok(vo(u));
				}
			}
			String name = p.getOrDefault("name", "");
			JSONObject u = newUser("", name.isEmpty() ? "用户" + openid : name, null);
			u.put("openid", key);
			u.put("user_img", p.getOrDefault("url", ""));
			u.put("sex", p.getOrDefault("sex", ""));
			return ok(vo(u));
		}
		JSONObject u = byTel(p.getOrDefault("username", ""));
		String pwd = decrypt(p.get("password"));
		if (u == null || pwd == null || !pwd.equals(u.getString("password"))) {
			return fail("用户名或密码错误");
		}
		return ok(vo(u));
	}

	static JSONObject my(Map<String, String> p) {
		JSONObject u = users.get(num(p.get("uid"), -1));
		if (u == null) {
			return fail("用户不存在");
		}
		JSONObject user = exp(u), o = new JSONObject(true);
		user.put("uid", u.getString("uid"));
		user.put("name", u.getString("name"));
		user.put("user_img", u.getString("user_img"));
		o.put("user", user);
		List<String> ids = favs(u.getIntValue("uid"));
		o.put("collect", favItems(ids.subList(0, Math.min(3, ids.size()))));
		return ok(o);
	}

	/** act=check tells whether the user signed today; act=add signs once a day for SIGN_EXP experience. */
	static JSONObject jifen(Map<String, String> p) {
		JSONObject u = users.get(num(p.get("uid"), -1));
		if (u == null) {
			return fail("用户不存在");
		}
		String today = LocalDate.now().toString();
		if ("check".equals(p.get("act"))) {
			return ok(today.equals(u.getString("signed")));
		}
		if (!"add".equals(p.get("act"))) {
			return fail("操作不存在");
		}
		if (today.equals(u.getString("signed"))) {
			return fail("今天已经签到过了");
		}
		u.put("signed", today);
		int level = u.getIntValue("level"), exp = u.getIntValue("exp") + SIGN_EXP;
		while (level < MAX_LEVEL && exp >= level * 20) {
			exp -= level * 20;
			level++;
		}
		String desc = "签到成功，经验+" + SIGN_EXP + (level > u.getIntValue("level") ? "，升到" + level + "级" : "");
		u.put("level", level);
		u.put("exp", Math.min(exp, level * 20));
		JSONObject o = new JSONObject(true);
		o.put("jifen", exp(u));
		o.put("desc", desc);
		return ok(o);
	}

	static JSONObject fankui(Map<String, String> p) {
		String desc = p.getOrDefault("desc", "").trim();
		if (desc.isEmpty()) {
			return fail("请填写反馈内容");
		}
		JSONObject f = new JSONObject(true);
		f.put("tel", p.getOrDefault("tel", ""));
		f.put("desc", desc);
		f.put("time", System.currentTimeMillis() / 1000);
		feedback.add(f);
		return ok("感谢您的反馈");
	}

	/** add and del take comma-joined ids; check answers status "success" only for a favourite. */
	static JSONObject collect(Map<String, String> p) {
		int uid = num(p.get("uid"), -1);
		if (!users.containsKey(uid)) {
			return refuse("请先登录");
		}
		LinkedList<String> list = favs(uid);
		String act = p.getOrDefault("act", "");
		List<String> ids = ids(p.get("contentid"));
		switch (act) {
			case "add":
				if (ids.isEmpty()) {
					return refuse("内容不存在");
				}
				if (list.containsAll(ids)) {
					return refuse("已经收藏过了");
				}
				// one call's ids keep the order they were sent in, ahead of the rest
				list.removeAll(ids);
				list.addAll(0, ids);
				return ok("收藏成功");
			case "del":
				return list.removeAll(ids) ? ok("已取消收藏") : refuse("没有收藏该内容");
			case "check":
				return !ids.isEmpty() && list.containsAll(ids) ? ok("已收藏") : refuse("未收藏");
			case "list":
				return ok(StubServer.page(favItems(list), p.get("page"), LIST));
			default:
				return refuse("操作不存在");
		}
	}

	/** add records contentid, seq and the time; list is newest first; del takes comma-joined ids. */
	static JSONObject history(Map<String, String> p) {
		int uid = num(p.get("uid"), -1);
		if (!users.containsKey(uid)) {
			return refuse("请先登录");
		}
		LinkedHashMap<String, JSONObject> h = hist(uid);
		String act = p.getOrDefault("act", "");
		List<String> ids = ids(p.get("contentid"));
		switch (act) {
			case "add":
				if (ids.size() != 1) {
					return refuse("内容不存在");
				}
				JSONObject c = contents.get(ids.get(0));
				int seq = Math.min(Math.max(num(p.get("seq"), 1), 1), c.getIntValue("n"));
				long time = lnum(p.get("time"), System.currentTimeMillis() / 1000);
				JSONObject e = Contents.item(c);
				e.put("seq", String.valueOf(seq));
				e.put("updatetime", String.valueOf(time));
				LinkedHashMap<String, JSONObject> rest = new LinkedHashMap<>(h);
				rest.remove(ids.get(0));
				h.clear();
				h.put(ids.get(0), e);
				h.putAll(rest);
				return ok("已记录");
			case "del":
				return h.keySet().removeAll(ids) ? ok("删除成功") : refuse("没有该记录");
			case "list":
				return ok(StubServer.page(new ArrayList<>(h.values()), p.get("page"), LIST));
			default:
				return refuse("操作不存在");
		}
	}

	static JSONObject byTel(String tel) {
		for (JSONObject u : users.values()) {
			if (!tel.isEmpty() && tel.equals(u.getString("tel"))) {
				return u;
			}
		}
		return null;
	}

	static LinkedList<String> favs(int uid) {
		return favs.computeIfAbsent(uid, k -> new LinkedList<>());
	}

	static LinkedHashMap<String, JSONObject> hist(int uid) {
		return hist.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}

	private static JSONObject newUser(String tel, String name, String password) {
		JSONObject u = new JSONObject(true);
		u.put("uid", 1001 + users.size());
		u.put("tel", tel);
		u.put("name", name);
		u.put("password", password);
		u.put("sex", "");
		u.put("user_img", "");
		u.put("level", 1);
		u.put("exp", 0);
		users.put(u.getIntValue("uid"), u);
		return u;
	}

	/** The user as vo/UserVo reads it. */
	private static JSONObject vo(JSONObject u) {
		JSONObject o = new JSONObject(true);
		o.put("uid", u.getIntValue("uid"));
		for (String key : new String[]{"tel", "name", "sex", "user_img"}) {
			o.put(key, u.getString(key));
		}
		o.put("email", "");
		o.put("day", "");
		o.put("bbsex", "");
		o.put("bbday", "");
		o.put("isSetPassword", u.getString("password") != null);
		return o;
	}

	private static JSONObject exp(JSONObject u) {
		JSONObject j = new JSONObject(true);
		j.put("level", u.getString("level"));
		j.put("currentexp", u.getString("exp"));
		j.put("totalexp", String.valueOf(u.getIntValue("level") * 20));
		return j;
	}

	private static List<JSONObject> favItems(List<String> ids) {
		List<JSONObject> list = new ArrayList<>();
		for (String id : ids) {
			list.add(Contents.item(contents.get(id)));
		}
		return list;
	}

	/** The known content ids of a comma-joined list. */
	private static List<String> ids(String s) {
		List<String> list = new ArrayList<>();
		for (String id : (s == null ? "" : s).split(",")) {
			if (contents.containsKey(id.trim()) && !list.contains(id.trim())) {
				list.add(id.trim());
			}
		}
		return list;
	}

	private static void sendCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(tel, code);
		System.out.println("[后台替身] 发送验证码到 " + tel + "：" + code);
	}

	/** The password cipher of the protocol (see the app's AESPlus): AES/CBC/PKCS5Padding over lowercase hex; null when it does not decrypt. */
	static String decrypt(String hex) {
		try {
			byte[] key = "evrelinplayer!16".getBytes(StandardCharsets.US_ASCII), in = new byte[hex.length() / 2];
			for (int i = 0; i < in.length; i++) {
				in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
			return new String(cipher.doFinal(in), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
