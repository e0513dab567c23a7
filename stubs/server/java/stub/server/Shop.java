// Stand-in for the shop back end (not to be had here): its /api replies and state.
package stub.server;

import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop back end's /api/... replies (stand-in): lists come from the seed data (stubs/server/seed.json),
 * filtered and sorted by the request; users, SMS codes, favourites, orders, comments, scores, lottery
 * records and recent views are kept here and change with the requests. JSON keys are the app's model
 * field names (com.hh.food.model).
 */
class Shop {
	static final String BASE = "https://www.shop.example/";
	static final Map<String, String> MSG = Map.of("0000", "成功", "1002", "必须参数不能为空", "1003", "手机号已被注册",
			"1005", "验证码错误", "1007", "已是最新版本", "1013", "已经收藏过了", "2001", "手机号或密码错误", "2002", "用户不存在",
			"2004", "绑定关系不存在", "9999", "其他错误");
	static final String[] GOODS = {"goodsid", "merchantid", "goodsname", "merchantname", "imageurl", "payprice", "menuprice"};
	static final String[] GOODSLIST = {"goodsid", "merchantid", "categoryid", "goodsname", "merchantname", "imageurl",
			"payprice", "menuprice", "merchantadress", "merchantphonenumber"};
	static final String[] SEARCH = {"goodsid", "merchantid", "goodsname", "merchantname", "imageurl", "payprice", "star", "distance"};
	static final String[] SPINFO = {"merchantid", "merchantname", "goodsid", "goodsname", "payprice", "menuprice", "star",
			"goodsdescription", "merchantdescription", "merchantadress", "merchantphonenumber", "lat", "lng", "companyurl"};
	static final String[] FJMS = {"merchantid", "merchantname", "imageurl", "star", "merchantadress", "distance"};
	static final String[] SAVE = {"merchantid", "merchantname", "imageurl", "star", "merchantadress"};
	static final String[] ARTICLE = {"articleid", "title", "summary", "avatar", "createtime"};
	static final String[] DETAIL = {"id", "title", "summary", "content", "avatar", "createtime"};
	static final String[] ORDER = {"orderid", "goodsname", "merchantname", "number", "amount", "createtime"};
	static final String[] COMMENT = {"nickname", "content", "star", "createtime"};

	/** Ends a request with the reply code its caller checks. */
	static class Fail extends RuntimeException {
		final String code;

		Fail(String code, String message) {
			super(message != null ? message : MSG.get(code));
			this.code = code;
		}
	}

	/** A registered user and what belongs to them. */
	static class Acct {
		String id, phone, password, nickname, avatar, qq, wx, signed, drawn;
		int score;
		final Set<String> favs = new LinkedHashSet<>();
		final LinkedList<String> recent = new LinkedList<>();
		final List<JSONObject> orders = new ArrayList<>(), scores = new ArrayList<>(), prizes = new ArrayList<>();
	}

	final JSONObject seed;
	final Map<String, JSONObject> merchants = new LinkedHashMap<>(), goods = new LinkedHashMap<>();
	final List<JSONObject> categories, banners, activities, articles;
	final Map<String, Acct> users = new LinkedHashMap<>();
	final Map<String, String[]> sms = new HashMap<>(); // phone -> {type, code}
	final List<JSONObject> comments = new ArrayList<>(); // newest first
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random random = new Random();
	String version, apk;
	int seq = 1000;

	Shop(JSONObject seed) throws JSONException {
		this.seed = seed;
		version = seed.getJSONObject("app").getString("version");
		apk = seed.getJSONObject("app").getString("apk");
		for (JSONObject m : each(seed.getJSONArray("merchants"))) {
			String mid = m.getString("merchantid");
			merchants.put(mid, m.put("imageurl", img("m" + mid)).put("companyurl", BASE + "wap/mergoods/getinfo?merchantid=" + mid));
			for (JSONObject g : each(m.getJSONArray("goods"))) {
				for (String k : new String[] {"merchantid", "merchantname", "merchantadress", "merchantphonenumber",
						"merchantdescription", "lat", "lng", "companyurl", "areaid"}) {
					g.put(k, m.get(k));
				}
				goods.put(g.getString("goodsid"), g.put("imageurl", img("g" + g.getString("goodsid"))));
			}
			for (JSONObject c : each(m.getJSONArray("comments"))) {
				comments.add(0, c.put("merchantid", mid));
			}
		}
		categories = each(seed.getJSONArray("categories"));
		for (JSONObject c : categories) {
			c.put("categoryicon", img("c" + c.getString("categoryid")));
		}
		banners = each(seed.getJSONArray("banners"));
		for (JSONObject b : banners) {
			b.put("ggimageurl", img("b" + b.getString("merchantid") + "-" + b.getString("goodsid")))
					.put("areaid", merchants.get(b.getString("merchantid")).getString("areaid"));
		}
		activities = each(seed.getJSONArray("activities"));
		articles = each(seed.getJSONArray("articles"));
		for (JSONObject e : activities) {
			e.put("id", e.getString("articleid")).put("avatar", img("r" + e.getString("articleid")));
		}
		for (JSONObject e : articles) {
			e.put("id", e.getString("articleid")).put("avatar", img("a" + e.getString("articleid")));
		}
		for (JSONObject u : each(seed.getJSONArray("users"))) {
			newAcct(u.getString("phonenumber"), u.getString("password")).nickname = u.optString("nickname", null);
		}
	}

	/** Answers /api/{path}; null for a path the back end does not have. */
	JSONObject api(String path, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
		try {
			return call(path, p, files);
		} catch (Fail f) {
			return obj("code", f.code, "message", f.getMessage());
		}
	}

	private JSONObject call(String path, Map<String, String> p, Map<String, byte[]> files) throws JSONException {
		JSONObject r = obj("code", "0000", "message", MSG.get("0000"));
		String area = p.get("areaid");
		if (path.matches("home/(dbgg|tjsp|jrtj|ppsj|rdhd)")) {
			has(p, "areaid");
		}
		Acct a;
		switch (path) {
		case "version/update":
			boolean newer = major(version) > integer(need(p, "version"));
			return r.put("code", newer ? "0000" : "1007").put("message", newer ? "发现新版本" : MSG.get("1007"))
					.put("version", version).put("url", BASE + "apk/" + apk);
		case "user/login":
			if (opt(p, "qqopenid").isEmpty() && opt(p, "wxopenid").isEmpty()) {
				return r.put("user", user(auth(p)));
			}
			for (Acct u : users.values()) {
				if (opt(p, "qqopenid").equals(u.qq) || opt(p, "wxopenid").equals(u.wx)) {
					return r.put("user", user(u));
				}
			}
			throw new Fail("2004", null);
		case "user/getverify": {
			String phone = need(p, "phonenumber"), type = need(p, "type");
			if (!type.matches("[12]")) {
				throw new Fail("1002", null);
			} else if (type.equals("1") == users.containsKey(phone)) {
				throw new Fail(type.equals("1") ? "1003" : "2002", null);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			sms.put(phone, new String[] {type, code});
			System.out.println("SMS to " + phone + ": 验证码 " + code);
			return r;
		}
		case "user/regedit": {
			String phone = need(p, "phonenumber"), password = need(p, "password");
			if (users.containsKey(phone)) {
				throw new Fail("1003", null);
			}
			checkCode(phone, "1", need(p, "checkcode"));
			a = newAcct(phone, password);
			a.qq = opt(p, "qqopenid").isEmpty() ? null : p.get("qqopenid");
			a.wx = opt(p, "wxopenid").isEmpty() ? null : p.get("wxopenid");
			return r.put("user", user(a));
		}
		case "user/resetpassword":
			if (p.containsKey("checkcode")) { // forgotten password: SMS code and the new password
				String phone = need(p, "phonenumber"), password = need(p, "password");
				if ((a = users.get(phone)) == null) {
					throw new Fail("2002", null);
				}
				checkCode(phone, "2", need(p, "checkcode"));
				a.password = password;
			} else { // edit info: current password, new password and / or nickname
				a = auth(p);
				a.password = opt(p, "newpassword").isEmpty() ? a.password : p.get("newpassword");
				a.nickname = opt(p, "nickname").isEmpty() ? a.nickname : p.get("nickname");
			}
			return r.put("user", user(a));
		case "user/check":
			if (today().equals((a = auth(p)).signed)) {
				throw new Fail("9999", "今天已经签到过了");
			}
			a.signed = today();
			a.score += 5;
			a.scores.add(0, obj("description", "每日签到", "integral", "+5", "date", now()));
			return r.put("integral", String.valueOf(a.score));
		case "user/integral":
			return r.put("list", new JSONArray(auth(p).scores));
		case "user/getcomment": {
			String phone = auth(p).phone;
			return r.put("list", list(comments, c -> phone.equals(c.optString("phonenumber")), "merchantname", "content", "star", "createtime"));
		}
		case "user/recentview":
			return r.put("list", list(ids(goods, auth(p).recent), x -> true, GOODS));
		case "user/gettestimonial":
			return r.put("list", new JSONArray(auth(p).prizes));
		case "user/update": {
			a = auth(p);
			byte[] image = files.get("avatar");
			if (image == null || image.length == 0) {
				throw new Fail("1002", null);
			}
			String name = "avatar/" + a.id + "-" + (++seq) + ".jpg";
			uploads.put(name, image);
			a.avatar = BASE + "images/" + name;
			return r.put("user", user(a));
		}
		case "home/dbgg":
			return r.put("list", list(banners, b -> in(b, area), "goodsid", "merchantid", "ggimageurl"));
		case "home/tjsp":
		case "home/jrtj":
			return r.put("list", list(goods.values(), g -> g.optBoolean(path.substring(5)) && in(g, area), GOODS));
		case "home/fjms": {
			double lat = number(need(p, "lat")), lng = number(need(p, "lng"));
			return r.put("list", list(nearest(merchants.values(), m -> in(m, area), lat, lng), x -> true, FJMS));
		}
		case "home/ppsj":
			return r.put("list", list(merchants.values(), m -> m.optBoolean("brand") && in(m, area),
					"merchantid", "merchantname", "imageurl", "merchantdescription"));
		case "home/rdhd":
			return r.put("list", list(activities, e -> in(e, area) || inArea(area, e.optString("areaid")), ARTICLE));
		case "home/rdhdinfo":
			return r.put("info", find(activities, need(p, "articleid")));
		case "article/getlist":
			return r.put("list", list(articles, e -> true, ARTICLE));
		case "article/getinfo":
			return r.put("info", find(articles, need(p, "articleid")));
		case "info/gywm":
		case "info/lxwm":
		case "info/fwzx":
			return r.put("info", obj("content", seed.getJSONObject("texts").getString(path.substring(5))));
		case "mergoods/getcategory":
			return r.put("list", list(categories, c -> true, "categoryid", "categoryname"));
		case "mergoods/search/":
		case "mergoods/search":
			return r.put("list", search(p, area));
		case "mergoods/getinfo":
			return getinfo(r, p);
		case "mergoods/addcomment": {
			a = auth(p);
			JSONObject m = merchant(need(p, "merchantid")), g = goods.get(opt(p, "goodsid"));
			if (!opt(p, "goodsid").isEmpty() && (g == null || !g.getString("merchantid").equals(m.getString("merchantid")))) {
				throw new Fail("9999", "没有这个商品");
			}
			comments.add(0, obj("nickname", a.nickname != null ? a.nickname : a.phone, "content", need(p, "content"),
					"star", String.valueOf(number(need(p, "star"))), "createtime", now(), "merchantid", m.get("merchantid"),
					"merchantname", m.get("merchantname"), "goodsid", opt(p, "goodsid"), "phonenumber", a.phone));
			return r;
		}
		case "favorite/getlist":
			return r.put("list", list(ids(merchants, auth(p).favs), x -> true, SAVE));
		case "favorite/add":
			if (!auth(p).favs.add(merchant(need(p, "merchantid")).getString("merchantid"))) {
				throw new Fail("1013", null);
			}
			return r;
		case "favorite/delete":
			if (!auth(p).favs.remove(need(p, "merchantid"))) {
				throw new Fail("9999", "没有收藏这个商家");
			}
			return r;
		case "order/create": {
			a = auth(p);
			JSONObject g = goods.get(need(p, "goodsid"));
			if (g == null || !g.getString("merchantid").equals(need(p, "merchantid"))) {
				throw new Fail("9999", "没有这个商品");
			}
			int number = integer(need(p, "number"));
			if (number < 1 || need(p, "price").isEmpty() || need(p, "amount").isEmpty()) {
				throw new Fail("1002", null);
			}
			String orderid = new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq);
			a.orders.add(0, pick(g, "merchantid", "merchantname", "goodsid", "goodsname").put("orderid", orderid)
					.put("number", String.valueOf(number)).put("price", g.getString("payprice"))
					.put("amount", String.format("%.2f", number * number(g.getString("payprice"))))
					.put("payway", opt(p, "payway")).put("state", "0").put("createtime", now())); // state 0: not paid
			return r.put("orderid", orderid);
		}
		case "order/getlist":
			return r.put("orderlist", list(auth(p).orders, o -> true, ORDER));
		case "order/delete": {
			a = auth(p);
			String id = need(p, "orderid");
			if (!a.orders.removeIf(o -> id.equals(o.optString("orderid")))) {
				throw new Fail("9999", "没有这个订单");
			}
			return r;
		}
		default:
			return null;
		}
	}

	/** mergoods/getinfo: a goods (goodsid), a merchant's goods of one category (categoryid), or a merchant. */
	private JSONObject getinfo(JSONObject r, Map<String, String> p) throws JSONException {
		Acct a = user(p);
		String gid = opt(p, "goodsid"), cid = opt(p, "categoryid");
		JSONObject g = goods.get(gid);
		if (!gid.isEmpty() && g == null) {
			throw new Fail("9999", "没有这个商品");
		}
		JSONObject m = merchant(g != null ? g.getString("merchantid") : need(p, "merchantid"));
		String mid = m.getString("merchantid");
		if (g == null && !cid.isEmpty()) {
			return r.put("goodslist", list(goods.values(), x -> mid.equals(x.optString("merchantid")) && cid.equals(x.optString("categoryid")), GOODSLIST));
		}
		JSONArray images = new JSONArray();
		for (String name : g != null ? new String[] {"g" + gid, "g" + gid + "-2"} : new String[] {"m" + mid + "-1", "m" + mid + "-2", "m" + mid + "-3"}) {
			images.put(obj("imageurl", img(name)));
		}
		Set<String> used = new HashSet<>();
		for (JSONObject x : goods.values()) {
			if (mid.equals(x.optString("merchantid"))) {
				used.add(x.getString("categoryid"));
			}
		}
		if (a != null && g != null) {
			a.recent.remove(gid);
			a.recent.addFirst(gid);
			if (a.recent.size() > 20) {
				a.recent.removeLast();
			}
		}
		return r.put("favoritestate", a != null && a.favs.contains(mid) ? "1" : "0").put("info", pick(g != null ? g : m, SPINFO))
				.put("imagelist", images).put("categorylist", list(categories, c -> used.contains(c.optString("categoryid")),
						"categoryid", "categoryname", "categoryicon"))
				.put("commentlist", list(comments, c -> mid.equals(c.optString("merchantid")) && (g == null || gid.equals(c.optString("goodsid"))), COMMENT));
	}

	/** mergoods/search/: keyword, category, area; type 1/2 price up/down, 3/4 rating up/down, 5 nearest to lat/lng. */
	private JSONArray search(Map<String, String> p, String area) throws JSONException {
		String type = has(p, "type"), keyword = opt(p, "keyword"), category = opt(p, "category");
		if (!type.matches("[1-5]?")) {
			throw new Fail("1002", null);
		}
		Predicate<JSONObject> match = g -> in(g, area) && (category.isEmpty() || category.equals(g.optString("categoryid")))
				&& (g.optString("goodsname").contains(keyword) || g.optString("merchantname").contains(keyword));
		if (type.equals("5")) {
			return list(nearest(goods.values(), match, number(need(p, "lat")), number(need(p, "lng"))), x -> true, SEARCH);
		}
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject g : goods.values()) {
			if (match.test(g)) {
				found.add(g);
			}
		}
		if (!type.isEmpty()) {
			found.sort(Comparator.comparingDouble(o -> o.optDouble(type.compareTo("3") < 0 ? "payprice" : "star")));
		}
		if (type.equals("2") || type.equals("4")) {
			Collections.reverse(found);
		}
		return list(found, x -> true, SEARCH);
	}

	/** The matching items nearest first, each as a copy with its distance from lat/lng. */
	static List<JSONObject> nearest(Collection<JSONObject> items, Predicate<JSONObject> keep, double lat, double lng) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject o : items) {
			if (keep.test(o)) {
				double r = Math.PI / 180, la = o.optDouble("lat"), lo = o.optDouble("lng");
				double km = 12742 * Math.asin(Math.sqrt(Math.pow(Math.sin((la - lat) * r / 2), 2)
						+ Math.cos(la * r) * Math.cos(lat * r) * Math.pow(Math.sin((lo - lng) * r / 2), 2)));
				list.add(new JSONObject(o.toString()).put("km", km).put("distance", km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km)));
			}
		}
		list.sort(Comparator.comparingDouble(o -> o.optDouble("km")));
		return list;
	}

	private JSONObject find(List<JSONObject> items, String id) {
		for (JSONObject e : items) {
			if (id.equals(e.optString("articleid"))) {
				return pick(e, DETAIL);
			}
		}
		throw new Fail("9999", "没有这篇文章");
	}

	/** The signed-in user named by phonenumber + password (the hash the app keeps), else 1002 / 2002 / 2001. */
	Acct auth(Map<String, String> p) {
		String phone = need(p, "phonenumber"), password = need(p, "password");
		Acct a = users.get(phone);
		if (a == null) {
			throw new Fail("2002", null);
		} else if (!a.password.equalsIgnoreCase(password)) {
			throw new Fail("2001", null);
		}
		return a;
	}

	/** The user if the request names one correctly, else null (pages that also work signed out). */
	Acct user(Map<String, String> p) {
		try {
			return auth(p);
		} catch (Fail f) {
			return null;
		}
	}

	JSONObject user(Acct a) {
		return obj("id", a.id, "phonenumber", a.phone, "password", a.password, "nickname", a.nickname, "avatar", a.avatar,
				"integral", String.valueOf(a.score), "favorite", String.valueOf(a.favs.size()));
	}

	private Acct newAcct(String phone, String password) {
		Acct a = new Acct();
		a.id = String.valueOf(users.size() + 1);
		a.phone = phone;
		a.password = password;
		users.put(phone, a);
		return a;
	}

	private void checkCode(String phone, String type, String code) {
		String[] sent = sms.get(phone);
		if (sent == null || !sent[0].equals(type) || !sent[1].equals(code)) {
			throw new Fail("1005", null);
		}
		sms.remove(phone);
	}

	private JSONObject merchant(String id) {
		if (!merchants.containsKey(id)) {
			throw new Fail("9999", "没有这个商家");
		}
		return merchants.get(id);
	}

	static String opt(Map<String, String> p, String key) {
		return p.getOrDefault(key, "");
	}

	static String need(Map<String, String> p, String key) {
		if (opt(p, key).isEmpty()) {
			throw new Fail("1002", null);
		}
		return p.get(key);
	}

	static String has(Map<String, String> p, String key) {
		if (!p.containsKey(key)) {
			throw new Fail("1002", null);
		}
		return p.get(key);
	}

	static int integer(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail("1002", null);
		}
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			throw new Fail("1002", null);
		}
	}

	static int major(String version) {
		return Integer.parseInt(version.substring(0, version.indexOf('.')));
	}

	/** Area codes nest: 350000 (province) holds 350100 (city) holds 350102 (district); empty means everywhere. */
	static boolean inArea(String code, String area) {
		if (area == null || area.isEmpty()) {
			return true;
		}
		while (area.endsWith("00")) {
			area = area.substring(0, area.length() - 2);
		}
		return code.startsWith(area);
	}

	static boolean in(JSONObject item, String area) {
		return inArea(item.optString("areaid"), area);
	}

	static String img(String name) {
		return BASE + "images/" + name + ".png";
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static List<JSONObject> each(JSONArray arr) throws JSONException {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < arr.length(); i++) {
			list.add(arr.getJSONObject(i));
		}
		return list;
	}

	static List<JSONObject> ids(Map<String, JSONObject> items, Collection<String> ids) {
		List<JSONObject> list = new ArrayList<>();
		for (String id : ids) {
			list.add(items.get(id));
		}
		return list;
	}

	/** The kept items, each cut down to the given keys. */
	static JSONArray list(Collection<JSONObject> items, Predicate<JSONObject> keep, String... keys) {
		JSONArray out = new JSONArray();
		for (JSONObject o : items) {
			if (keep.test(o)) {
				out.put(pick(o, keys));
			}
		}
		return out;
	}

	/** A JSON object from key, value pairs; null values are left out. */
	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.putOpt((String) kv[i], kv[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONObject pick(JSONObject src, String... keys) {
		Object[] kv = new Object[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			kv[2 * i] = keys[i];
			kv[2 * i + 1] = src.opt(keys[i]);
		}
		return obj(kv);
	}
}
