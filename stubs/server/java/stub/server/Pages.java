// Stand-in for the shop back end (not to be had here): its web pages.
package stub.server;

import java.util.Map;

import org.json.JSONException;

/** The shop's web pages (stand-in): the lottery page /cj/android. */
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

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
