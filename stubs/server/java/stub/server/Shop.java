package stub.server;

import java.text.SimpleDateFormat;
import java.util.*;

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
	static final String BASE = "http://www.shop.example/";
	static final Map<String, String> MSG = Map.of("0000", "成功", "1002", "必须参数不能为空", "1003", "手机号已被注册",
			"1005", "验证码错误", "1007", "已是最新版本", "1013", "已经收藏过了", "2001", "手机号或密码错误", "2002", "用户不存在",
			"2004", "绑定关系不存在", "9999", "其他错误");
	static final String[] GOODS = {"goodsid", "merchantid", "goodsname", "merchantname", "imageurl", "payprice", "menuprice"};
	static final String[] GOODSLIST = {"goodsid", "merchantid", "categoryid", "goodsname", "merchantname", "imageurl",
			"payprice", "menuprice", "merchantadress", "merchantphonenumber"};
	static final String[] SEARCH = {"goodsid", "merchantid", "goodsname", "merchantname", "imageurl", "payprice", "star", "distance"};
	static final String[] SPINFO = {"merchantid", "merchantname", "goodsid", "goodsname", "payprice", "menuprice", "star",
			"goodsdescription", "merchantdescription", "merchantadress", "merchantphonenumber", "lat", "lng", "companyurl"};
	static final String[] SAVE = {"merchantid", "merchantname", "imageurl", "star", "merchantadress"};
	static final String[] ARTICLE = {"articleid", "title", "summary", "avatar", "createtime"};
	static final String[] DETAIL = {"id", "title", "summary", "content", "avatar", "createtime"};
	static final String[] ORDER = {"orderid", "goodsname", "merchantname", "number", "amount", "createtime"};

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
	final Map<String, Acct> users = new LinkedHashMap<>();
	final Map<String, String[]> sms = new HashMap<>(); // phone -> {type, code}
	final List<JSONObject> comments = new ArrayList<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random random = new Random();
	String version, apk;
	int seq = 1000;

	Shop(JSONObject seed) throws JSONException {
		this.seed = seed;
		version = seed.getJSONObject("app").getString("version");
		apk = seed.getJSONObject("app").getString("apk");
		JSONArray ms = seed.getJSONArray("merchants");
		for (int i = 0; i < ms.length(); i++) {
			JSONObject m = ms.getJSONObject(i);
			String mid = m.getString("merchantid");
			m.put("imageurl", img("m" + mid)).put("companyurl", BASE + "wap/mergoods/getinfo?merchantid=" + mid);
			merchants.put(mid, m);
			for (JSONObject g : each(m.getJSONArray("goods"))) {
				for (String k : new String[] {"merchantid", "merchantname", "merchantadress", "merchantphonenumber",
						"merchantdescription", "lat", "lng", "companyurl", "areaid"}) {
					g.put(k, m.get(k));
				}
				goods.put(g.getString("goodsid"), g.put("imageurl", img("g" + g.getString("goodsid"))));
			}
			for (JSONObject c : each(m.getJSONArray("comments"))) {
				comments.add(c.put("merchantid", mid));
			}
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
		Acct a;
		String area = p.get("areaid");
		switch (path) {
		case "version/update":
			int posted = integer(need(p, "version"));
			r.put("code", major(version) > posted ? "0000" : "1007").put("message", major(version) > posted ? "发现新版本" : MSG.get("1007"));
			return r.put("version", version).put("url", BASE + "apk/" + apk);
		case "user/login":
			if (!p.getOrDefault("qqopenid", "").isEmpty() || !p.getOrDefault("wxopenid", "").isEmpty()) {
				a = null;
				for (Acct u : users.values()) {
					if (p.getOrDefault("qqopenid", "").equals(u.qq) || p.getOrDefault("wxopenid", "").equals(u.wx)) {
						a = u;
					}
				}
				if (a == null) {
					throw new Fail("2004", null);
				}
			} else {
				a = auth(p);
			}
			return r.put("user", user(a));
		case "user/getverify": {
			String phone = need(p, "phonenumber"), type = need(p, "type");
			if (type.equals("1") && users.containsKey(phone)) {
				throw new Fail("1003", null);
			} else if (type.equals("2") && !users.containsKey(phone)) {
				throw new Fail("2002", null);
			} else if (!type.equals("1") && !type.equals("2")) {
				throw new Fail("1002", null);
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
			a.qq = p.getOrDefault("qqopenid", "").isEmpty() ? null : p.get("qqopenid");
			a.wx = p.getOrDefault("wxopenid", "").isEmpty() ? null : p.get("wxopenid");
			return r.put("user", user(a));
		}
		case "user/resetpassword":
			if (p.containsKey("checkcode")) {
				String phone = need(p, "phonenumber"), password = need(p, "password");
				a = users.get(phone);
				if (a == null) {
					throw new Fail("2002", null);
				}
				checkCode(phone, "2", need(p, "checkcode"));
				a.password = password;
			} else {
				a = auth(p);
				a.password = p.getOrDefault("newpassword", "").isEmpty() ? a.password : p.get("newpassword");
				a.nickname = p.getOrDefault("nickname", "").isEmpty() ? a.nickname : p.get("nickname");
			}
			return r.put("user", user(a));
		case "user/check":
			a = auth(p);
			if (today().equals(a.signed)) {
				throw new Fail("9999", "今天已经签到过了");
			}
			a.signed = today();
			a.score += 5;
			a.scores.add(0, obj("description", "每日签到", "integral", "+5", "date", now()));
			return r.put("integral", String.valueOf(a.score));
		case "user/integral":
			return r.put("list", new JSONArray(auth(p).scores));
		case "user/getcomment": {
			a = auth(p);
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : comments) {
				if (a.phone.equals(c.optString("phonenumber"))) {
					list.add(0, pick(c, "content", "star", "createtime")
							.put("merchantname", merchants.get(c.getString("merchantid")).getString("merchantname")));
				}
			}
			return r.put("list", new JSONArray(list));
		}
		case "user/recentview": {
			a = auth(p);
			List<JSONObject> list = new ArrayList<>();
			for (String id : a.recent) {
				list.add(pick(goods.get(id), GOODS));
			}
			return r.put("list", new JSONArray(list));
		}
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
		case "home/dbgg": {
			has(p, "areaid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject b : each(seed.getJSONArray("banners"))) {
				if (in(merchants.get(b.getString("merchantid")), area)) {
					list.add(pick(b, "goodsid", "merchantid").put("ggimageurl", img("b" + b.getString("merchantid") + "-" + b.getString("goodsid"))));
				}
			}
			return r.put("list", new JSONArray(list));
		}
		case "home/tjsp":
		case "home/jrtj": {
			has(p, "areaid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject g : goods.values()) {
				if (g.optBoolean(path.substring(5)) && in(g, area)) {
					list.add(pick(g, GOODS));
				}
			}
			return r.put("list", new JSONArray(list));
		}
		case "home/fjms": {
			double lat = number(need(p, "lat")), lng = number(need(p, "lng"));
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject m : merchants.values()) {
				if (in(m, area)) {
					list.add(pick(m, "merchantid", "merchantname", "imageurl", "star", "merchantadress")
							.put("distance", distance(m, lat, lng)).put("km", km(m, lat, lng)));
				}
			}
			list.sort(Comparator.comparingDouble(o -> o.optDouble("km")));
			for (JSONObject o : list) {
				o.remove("km");
			}
			return r.put("list", new JSONArray(list));
		}
		case "home/ppsj": {
			has(p, "areaid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject m : merchants.values()) {
				if (m.optBoolean("brand") && in(m, area)) {
					list.add(pick(m, "merchantid", "merchantname", "imageurl", "merchantdescription"));
				}
			}
			return r.put("list", new JSONArray(list));
		}
		case "home/rdhd": {
			has(p, "areaid");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject e : each(seed.getJSONArray("activities"))) {
				String ea = e.getString("areaid");
				if (ea.isEmpty() || inArea(ea, area) || inArea(area, ea)) {
					list.add(pick(e, ARTICLE).put("avatar", img("r" + e.getString("articleid"))));
				}
			}
			return r.put("list", new JSONArray(list));
		}
		case "home/rdhdinfo":
			return r.put("info", detail(seed.getJSONArray("activities"), need(p, "articleid"), "r"));
		case "article/getlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject e : each(seed.getJSONArray("articles"))) {
				list.add(pick(e, ARTICLE).put("avatar", img("a" + e.getString("articleid"))));
			}
			return r.put("list", new JSONArray(list));
		}
		case "article/getinfo":
			return r.put("info", detail(seed.getJSONArray("articles"), need(p, "articleid"), "a"));
		case "info/gywm":
		case "info/lxwm":
		case "info/fwzx":
			return r.put("info", obj("content", seed.getJSONObject("texts").getString(path.substring(5))));
		case "mergoods/getcategory": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject c : each(seed.getJSONArray("categories"))) {
				list.add(pick(c, "categoryid", "categoryname"));
			}
			return r.put("list", new JSONArray(list));
		}
		case "mergoods/search/":
		case "mergoods/search":
			return r.put("list", new JSONArray(search(p, area)));
		case "mergoods/getinfo":
			return getinfo(r, p);
		case "mergoods/addcomment": {
			a = auth(p);
			JSONObject m = merchant(need(p, "merchantid"));
			String gid = p.getOrDefault("goodsid", "");
			if (!gid.isEmpty() && (goods.get(gid) == null || !goods.get(gid).getString("merchantid").equals(m.getString("merchantid")))) {
				throw new Fail("9999", "没有这个商品");
			}
			comments.add(obj("nickname", a.nickname != null ? a.nickname : a.phone, "content", need(p, "content"),
					"star", String.valueOf(number(need(p, "star"))), "createtime", now(), "merchantid", m.getString("merchantid"),
					"goodsid", gid, "phonenumber", a.phone));
			return r;
		}
		case "favorite/getlist": {
			a = auth(p);
			List<JSONObject> list = new ArrayList<>();
			for (String id : a.favs) {
				list.add(pick(merchants.get(id), SAVE));
			}
			return r.put("list", new JSONArray(list));
		}
		case "favorite/add":
			a = auth(p);
			if (!a.favs.add(merchant(need(p, "merchantid")).getString("merchantid"))) {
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
			need(p, "price");
			need(p, "amount");
			int number = integer(need(p, "number"));
			if (number < 1) {
				throw new Fail("1002", null);
			}
			String orderid = new SimpleDateFormat("yyyyMMdd").format(new Date()) + (++seq);
			a.orders.add(0, pick(g, "merchantid", "merchantname", "goodsid", "goodsname").put("orderid", orderid)
					.put("number", String.valueOf(number)).put("price", g.getString("payprice"))
					.put("amount", String.format("%.2f", number * number(g.getString("payprice"))))
					.put("payway", p.getOrDefault("payway", "")).put("state", "0").put("createtime", now()));
			return r.put("orderid", orderid);
		}
		case "order/getlist": {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject o : auth(p).orders) {
				list.add(pick(o, ORDER));
			}
			return r.put("orderlist", new JSONArray(list));
		}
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
		String gid = p.getOrDefault("goodsid", ""), cid = p.getOrDefault("categoryid", "");
		JSONObject g = gid.isEmpty() ? null : goods.get(gid);
		if (!gid.isEmpty() && g == null) {
			throw new Fail("9999", "没有这个商品");
		}
		JSONObject m = merchant(g != null ? g.getString("merchantid") : need(p, "merchantid"));
		String mid = m.getString("merchantid");
		if (g == null && !cid.isEmpty()) {
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject x : goods.values()) {
				if (x.getString("merchantid").equals(mid) && x.getString("categoryid").equals(cid)) {
					list.add(pick(x, GOODSLIST));
				}
			}
			return r.put("goodslist", new JSONArray(list));
		}
		List<JSONObject> images = new ArrayList<>(), cats = new ArrayList<>(), comms = new ArrayList<>();
		for (String name : g != null ? new String[] {"g" + gid, "g" + gid + "-2"} : new String[] {"m" + mid + "-1", "m" + mid + "-2", "m" + mid + "-3"}) {
			images.add(obj("imageurl", img(name)));
		}
		for (JSONObject c : each(seed.getJSONArray("categories"))) {
			for (JSONObject x : goods.values()) {
				if (x.getString("merchantid").equals(mid) && x.getString("categoryid").equals(c.getString("categoryid"))) {
					cats.add(pick(c, "categoryid", "categoryname").put("categoryicon", img("c" + c.getString("categoryid"))));
					break;
				}
			}
		}
		for (JSONObject c : comments) {
			if (c.getString("merchantid").equals(mid) && (g == null || gid.equals(c.optString("goodsid")))) {
				comms.add(0, pick(c, "nickname", "content", "star", "createtime"));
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
				.put("imagelist", new JSONArray(images)).put("categorylist", new JSONArray(cats)).put("commentlist", new JSONArray(comms));
	}

	/** mergoods/search/: keyword, category, area; type 1/2 price up/down, 3/4 rating up/down, 5 nearest to lat/lng. */
	private List<JSONObject> search(Map<String, String> p, String area) throws JSONException {
		String type = has(p, "type"), keyword = p.getOrDefault("keyword", ""), category = p.getOrDefault("category", "");
		if (!type.matches("[1-5]?")) {
			throw new Fail("1002", null);
		}
		double lat = type.equals("5") ? number(need(p, "lat")) : 0, lng = type.equals("5") ? number(need(p, "lng")) : 0;
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject g : goods.values()) {
			if (in(g, area) && (category.isEmpty() || category.equals(g.getString("categoryid")))
					&& (g.getString("goodsname").contains(keyword) || g.getString("merchantname").contains(keyword))) {
				list.add(pick(g, SEARCH).put("km", type.equals("5") ? km(g, lat, lng) : 0)
						.put("distance", type.equals("5") ? distance(g, lat, lng) : null));
			}
		}
		String key = type.equals("1") || type.equals("2") ? "payprice" : type.equals("5") ? "km" : "star";
		if (!type.isEmpty()) {
			list.sort(Comparator.comparingDouble(o -> o.optDouble(key)));
		}
		if (type.equals("2") || type.equals("4")) {
			Collections.reverse(list);
		}
		for (JSONObject o : list) {
			o.remove("km");
		}
		return list;
	}

	private JSONObject detail(JSONArray items, String id, String image) throws JSONException {
		for (JSONObject e : each(items)) {
			if (e.getString("articleid").equals(id)) {
				return pick(e, DETAIL).put("id", id).put("avatar", img(image + id));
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

	static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Fail("1002", null);
		}
		return v;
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

	static double km(JSONObject o, double lat, double lng) {
		double r = Math.PI / 180, la = o.optDouble("lat"), lo = o.optDouble("lng");
		double h = Math.pow(Math.sin((la - lat) * r / 2), 2) + Math.cos(la * r) * Math.cos(lat * r) * Math.pow(Math.sin((lo - lng) * r / 2), 2);
		return 12742 * Math.asin(Math.sqrt(h));
	}

	static String distance(JSONObject o, double lat, double lng) {
		double d = km(o, lat, lng);
		return d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d);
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
