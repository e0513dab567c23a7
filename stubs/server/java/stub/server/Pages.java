// Stand-in for the shop back end (not to be had here): its web pages.
package stub.server;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** The shop's web pages (stand-in): the lottery page /cj/android and the wap/ pages that shares point at. */
class Pages {

	/** /cj/android?phonenumber=&password=[&draw=1]: the signed-in user's lottery, one draw a day. */
	static String lottery(Shop shop, Map<String, String> p) throws JSONException {
		Shop.Acct a = shop.user(p);
		if (a == null) {
			return page("抽奖", "<p>请先登录后再参加抽奖。</p>");
		}
		String result = "";
		if ("1".equals(p.get("draw"))) {
			if (Shop.today().equals(a.drawn)) {
				result = "<p>今天已经抽过奖了，明天再来吧。</p>";
			} else {
				a.drawn = Shop.today();
				String prize = shop.seed.getJSONArray("prizes").getString(shop.random.nextInt(shop.seed.getJSONArray("prizes").length()));
				a.prizes.add(0, Shop.obj("prizename", prize, "createtime", Shop.now()));
				result = "<p>抽奖结果：<b>" + prize + "</b></p>";
			}
		}
		String link = "/cj/android?phonenumber=" + a.phone + "&password=" + a.password + "&draw=1";
		String name = a.nickname != null ? a.nickname.replace("&", "&amp;").replace("<", "&lt;") : a.phone;
		return page("抽奖", "<p>" + name + "，您好！当前积分：" + a.score + "</p>" + result
				+ "<p><a id=\"draw\" href=\"" + link + "\">立即抽奖</a>（每天一次）</p>");
	}

	/** wap/mergoods/getinfo (merchant or goods), wap/home/rdhdinfo (activity), wap/home/mswhinfo (article); null if none. */
	static String wap(Shop shop, String path, Map<String, String> p) throws JSONException {
		String id = p.getOrDefault("articleid", "");
		for (JSONObject e : path.equals("home/rdhdinfo") ? shop.activities : shop.articles) {
			if (!path.equals("mergoods/getinfo") && e.getString("articleid").equals(id)) {
				return page(e.getString("title"), "<h3>" + e.getString("title") + "</h3><p>" + e.getString("createtime") + "</p>"
						+ e.getString("content"));
			}
		}
		JSONObject g = shop.goods.get(p.getOrDefault("goodsid", "")), m = shop.merchants.get(p.getOrDefault("merchantid", ""));
		if (path.equals("mergoods/getinfo") && g != null) {
			return page(g.getString("goodsname"), "<h3>" + g.getString("goodsname") + "</h3><img src=\"" + g.getString("imageurl")
					+ "\"/><p>团购价 ¥" + g.getString("payprice") + "（原价 ¥" + g.getString("menuprice") + "）</p><p>"
					+ g.getString("goodsdescription") + "</p><p>" + g.getString("merchantname") + " " + g.getString("merchantadress") + "</p>");
		} else if (path.equals("mergoods/getinfo") && m != null) {
			StringBuilder list = new StringBuilder();
			for (JSONObject x : Shop.each(m.getJSONArray("goods"))) {
				list.append("<li>").append(x.getString("goodsname")).append(" ¥").append(x.getString("payprice")).append("</li>");
			}
			return page(m.getString("merchantname"), "<h3>" + m.getString("merchantname") + "</h3><img src=\"" + m.getString("imageurl")
					+ "\"/><p>" + m.getString("merchantdescription") + "</p><p>" + m.getString("merchantadress") + " 电话 "
					+ m.getString("merchantphonenumber") + "</p><ul>" + list + "</ul>");
		}
		return null;
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
