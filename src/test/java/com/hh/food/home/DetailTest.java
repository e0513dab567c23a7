/*
 * Robolectric tests of the merchant and goods detail screens against a stub back end: shown info
 * and comments, the category goods list, favourites with and without login, call, map and share
 * actions, and adding a comment. Each test opens a screen through detail with a merchant id and,
 * for goods, a goods id, waits with until for loaded text, then checks views and the back end's
 * recorded state.
 */
package com.hh.food.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hh.food.testsupport.Backend;
import com.hh.food.ui.home.ShoppingDetailsFragment;
import com.hh.food.ui.home.ShoppingFootsDetailsFragment;
import com.hh.food.view.ScrollBanner2;
import com.selbevia.app.R;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;

public class DetailTest extends HomeScreensTestBase {

	/** The comment count the screen should show: that of its comment list. */
	static String count(Activity detail) {
		return "共" + list(detail, R.id.listviext).getCount() + "条评论";
	}

	@Test
	public void merchantShowsInfoCommentsAndCategoryGoods() throws Exception {
		startApp();
		Activity m = detail(ShoppingDetailsFragment.class, "301", null);
		// The supplier returns null until the comment text appears, so shown holds the whole
		// screen text taken after loading.
		String shown = until(() -> texts(m).contains("环境不错，服务热情。") ? texts(m) : null);
		for (String s : new String[] {"闽味佛跳墙", "4.8", "0591-87501234", "福州市鼓楼区五四路128号", "小吃快餐", "海鲜", count(m)}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// With delta 0.25, a bar showing 5.0 passes (off by 0.2) but one showing 4.5 fails (off by
		// 0.3).
		assertEquals(4.8f, ((RatingBar) m.findViewById(R.id.ratingBar1)).getRating(), 0.25); // half stars
		assertEquals(3, ((ScrollBanner2) m.findViewById(R.id.banner)).getViewPager().getAdapter().getCount());

		((LinearLayout) m.findViewById(R.id.liebie)).getChildAt(0).performClick(); // 小吃快餐
		Activity goods = next(m);
		ListView list = list(goods, R.id.pull_refresh_list);
		// Checks both row order and that the merchant's name also appears on the goods list
		// screen.
		assertTrue(row(list, 0).startsWith("荔枝肉") && row(list, 1).startsWith("福州鱼丸汤") && texts(goods).contains("闽味佛跳墙"));
		Activity g = tap(goods, list, 1);
		assertTrue(until(() -> texts(g).contains("鱼皮包肉馅，汤清味鲜。")));
	}

	@Test
	public void goodsShowsPricesCommentsOpensMerchantAndIsRecentlyViewed() throws Exception {
		// A signed-in user is needed for the visit to appear in the back end's recent list checked
		// below.
		String phone = newUser("pass12");
		signIn(phone, "pass12");
		Activity g = detail(ShoppingFootsDetailsFragment.class, "301", "3011");
		String shown = until(() -> texts(g).contains("佛跳墙料足味浓，值得一试。") ? texts(g) : null);
		for (String s : new String[] {"佛跳墙", "¥188.00", "238.00", "4.9", "鲍鱼、海参", "闽味佛跳墙", count(g)}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// The menu price must be drawn struck through, tested through the paint flag bit.
		assertTrue((((TextView) g.findViewById(R.id.menuprice)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// The stub's per-phone state shows that opening the goods detail recorded it as recently
		// viewed.
		assertTrue(Backend.get("/stub/state?phone=" + phone).contains("\"recent\":[\"3011\"]"));

		g.findViewById(R.id.seefoor).performClick();
		Activity m = next(g);
		assertTrue(until(() -> texts(m).contains("0591-87501234")));
	}

	@Test
	public void favouriteNeedsLoginThenAddsAndRemoves() throws Exception {
		startApp();
		Activity m = detail(ShoppingDetailsFragment.class, "102", null);
		until(() -> texts(m).contains("海淀川味小馆"));
		// Without login the favourite tap shows a toast and opens the login screen instead of
		// saving.
		m.findViewById(R.id.shoucang).performClick();
		assertEquals("您还未登录", toast());
		assertTrue(next(m).findViewById(R.id.login) != null);

		String phone = newUser("pass12");
		signIn(phone, "pass12");
		Activity signed = detail(ShoppingDetailsFragment.class, "102", null);
		TextView save = (TextView) signed.findViewById(R.id.save_txt);
		until(() -> texts(signed).contains("海淀川味小馆"));
		signed.findViewById(R.id.shoucang).performClick();
		// The first tap adds and flips the label, the second removes; each change is also checked
		// in the stub's favourites list.
		assertTrue(until(() -> save.getText().toString().equals("已收藏")));
		assertTrue(Backend.get("/stub/state?phone=" + phone).contains("\"favorites\":[\"102\"]"));
		signed.findViewById(R.id.shoucang).performClick();
		assertTrue(until(() -> save.getText().toString().equals("收藏")));
		assertTrue(Backend.get("/stub/state?phone=" + phone).contains("\"favorites\":[]"));

		backEndDown(() -> detail(ShoppingDetailsFragment.class, "102", null).findViewById(R.id.shoucang).performClick()); // not loaded: nothing to add
	}

	@Test
	public void merchantCallsNavigatesAndShares() throws Exception {
		startApp();
		Activity m = detail(ShoppingDetailsFragment.class, "301", null);
		until(() -> texts(m).contains("福州市鼓楼区五四路128号"));
		m.findViewById(R.id.callphone).performClick();
		// The call button's intent is read back and its action and tel: data compared as one
		// string.
		Intent call = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL + " tel:0591-87501234", call.getAction() + " " + call.getData());
		m.findViewById(R.id.seemap).performClick();
		// Before any location is set, navigation only shows a toast.
		assertEquals("暂不支持导航", toast());

		m.findViewById(R.id.header_right_image).performClick();
		// OnekeyShare.SHARED records every share, so the last entry belongs to this screen.
		Map<String, Object> shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
		assertEquals("闽味佛跳墙", shared.get("title"));
		assertEquals("http://www.shop.example/wap/mergoods/getinfo?merchantid=301", shared.get("url"));
		assertEquals("分享成功", until(() -> toast()));

		// Once a fix with city, latitude, longitude and address exists, the map button opens a
		// route screen; 119.30 is expected back as 119.3 because it is printed as a number.
		locate("福州市,26.08,119.30,福州市鼓楼区");
		m.findViewById(R.id.seemap).performClick();
		String route = texts(next(m));
		assertTrue(route, route.contains("福州市鼓楼区 (26.08, 119.3)") && route.contains("福州市鼓楼区五四路128号 (26.0822, 119.2965)"));
	}

	@Test
	public void commentsListAndAddAComment() throws Exception {
		String phone = newUser("pass12");
		signIn(phone, "pass12");
		Activity m = detail(ShoppingDetailsFragment.class, "302", null);
		until(() -> texts(m).contains("海鲜新鲜，价格实惠。"));
		// n is taken from the detail page so the full comment list can be compared with it.
		int n = list(m, R.id.listviext).getCount();
		m.findViewById(R.id.seeComm).performClick();
		Activity all = next(m);
		assertEquals(n, list(all, R.id.listviext).getCount());
		// The last row is the oldest comment, with nickname and text on separate lines.
		assertTrue(row(list(all, R.id.listviext), n - 1).startsWith("江边看月\n海鲜新鲜，价格实惠。")); // oldest last

		m.findViewById(R.id.commedit).performClick();
		Activity add = next(m);
		// An empty comment is rejected with a toast before anything is sent.
		add.findViewById(R.id.addComm).performClick();
		assertEquals("评论不能为空", toast());
		((EditText) add.findViewById(R.id.comment)).setText("石斑鱼很鲜");
		((RatingBar) add.findViewById(R.id.commRating)).setRating(4);
		add.findViewById(R.id.addComm).performClick();
		// Passes once the add screen closes itself after a successful submit.
		assertTrue(until(add::isFinishing));
		assertEquals("评论成功", toast());
		// Back on the detail page, the wait lasts until the count reads n + 1; the new comment
		// shows under the user's phone as its name.
		back(m);
		String shown = until(() -> texts(m).contains("共" + (n + 1) + "条评论") ? texts(m) : null);
		assertTrue(shown, shown.contains(phone + "\n石斑鱼很鲜"));
		// The request sends the md5 of the password as the app does; the stored 4-star rating
		// reads back as "4.0".
		assertTrue(Backend.post("/api/user/getcomment", "phonenumber", phone, "password", com.galreza.uitls.CodeUtil.md5("pass12"))
				.contains("\"star\":\"4.0\""));
	}
}
