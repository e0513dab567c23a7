/*
 * Robolectric tests of the home screen's list entries: nearby merchants before and after a
 * location fix, brand merchants, today's picks, and a hot activity's detail with its WebView body,
 * downloaded image and share. Each list test taps a row and waits for the opened detail screen to
 * show text from the back end.
 */
package com.hh.food.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selbevia.app.R;

import java.util.Map;

import cn.sharesdk.onekeyshare.OnekeyShare;

import org.junit.Test;

public class HomeListsTest extends HomeScreensTestBase {

	@Test
	public void nearbyListsNearestFirstAndOpensMerchant() throws Exception {
		Activity home = startApp();
		home.findViewById(R.id.nearfoot).performClick();
		Activity nearby = next(home);
		ListView list = list(nearby, R.id.pull_refresh_list);
		// Each row renders as its text lines, each ending in a newline; this first check runs
		// before any location is set.
		assertTrue(row(list, 0), row(list, 0).startsWith("京味涮肉坊") && row(list, 1).startsWith("海淀川味小馆"));

		locate("福州市,26.08,119.30,福州市鼓楼区");
		home.findViewById(R.id.nearfoot).performClick();
		Activity located = next(home);
		ListView near = list(located, R.id.pull_refresh_list);
		// After the fix the nearest merchant comes first, and its row ends with a whole-metre
		// distance matched by \d+m.
		assertTrue(row(near, 0), row(near, 0).matches("闽味佛跳墙\n.*\n\\d+m\n") && row(near, 1).startsWith("鼓楼火锅城"));
		Activity merchant = tap(located, near, 0);
		assertTrue(until(() -> texts(merchant).contains("0591-87501234")));
	}

	@Test
	public void brandsOpenMerchantAndTodaysPicksOpenGoods() throws Exception {
		Activity home = startApp();
		home.findViewById(R.id.brandbusinessman).performClick();
		Activity brands = next(home);
		ListView list = list(brands, R.id.pull_refresh_list);
		// A brand row shows the merchant name, then its description.
		assertEquals("外滩粤式茶楼\n江景茶楼，地道广式点心。\n", row(list, 1));
		Activity merchant = tap(brands, list, 1);
		assertTrue(until(() -> texts(merchant).contains("上海市黄浦区中山东一路18号")));

		home.findViewById(R.id.todayrecommendation).performClick();
		Activity picks = next(home);
		ListView goods = list(picks, R.id.pull_refresh_list);
		// A goods row shows goods name, merchant, then pay and menu price, both with ¥ and two
		// decimals.
		assertEquals("麻婆豆腐\n海淀川味小馆\n¥18.00\n¥26.00\n", row(goods, 1));
		Activity detail = tap(picks, goods, 1);
		assertTrue(until(() -> texts(detail).contains("麻、辣、烫、香、酥、嫩。")));
	}

	@Test
	public void hotActivityShowsDetailAndShares() throws Exception {
		Activity home = startApp();
		home.findViewById(R.id.hotactivities).performClick();
		Activity hot = next(home);
		Activity detail = tap(hot, list(hot, R.id.pull_refresh_list), 0);
		assertTrue(until(() -> texts(detail).contains("2014-09-25 10:00:00")));
		assertTrue(texts(detail).contains("国庆美食节"));
		// The article body is loaded into the WebView as data with a base URL, so it is read from
		// the shadow's last such load.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data
				.contains("全场团购满100元立减20元"));
		ImageView image = (ImageView) detail.findViewById(R.id.image);
		// the back end's 160x120 picture, not the stub shape
		assertTrue(until(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 160));

		detail.findViewById(R.id.header_right_image).performClick();
		// The share takes the article's title and a URL carrying its articleid.
		Map<String, Object> shared = OnekeyShare.SHARED.get(OnekeyShare.SHARED.size() - 1);
		assertEquals("国庆美食节", shared.get("title"));
		assertEquals("http://www.food-app.example/wap/home/rdhdinfo?articleid=1", shared.get("url"));
		// The success toast appears asynchronously, hence the wait with until.
		assertEquals("分享成功", until(() -> toast()));
	}
}
