/*
 * Drives the search screen from the home header's search box. A keyword search fills the results
 * list, and the category popup and the sort popup each reload that same list. A tap on the top row
 * then opens its goods detail. Each popup list is read from the latest popup window, so its click
 * has to come just before the read. Results arrive asynchronously, so each check waits with until.
 */
package com.hh.food.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.selbevia.app.R;

import org.junit.Test;

public class SearchTest extends HomeScreensTestBase {

	@Test
	public void keywordCategoryAndSortReloadResultsThatOpenDetail() throws Exception {
		Activity home = startApp();
		home.findViewById(R.id.header_search_editext).performClick();
		Activity search = next(home);
		((EditText) search.findViewById(R.id.header_search_editext)).setText("鱼");
		search.findViewById(R.id.header_right_text).performClick();
		ListView results = list(search, R.id.listView);
		// row(results, 0) also serves as the failure message, and since it is evaluated first, the
		// assertion starts only once a first result row exists.
		assertTrue(row(results, 0), until(() -> texts(results).contains("水煮鱼") && texts(results).contains("福州鱼丸汤")));

		search.findViewById(R.id.selectCategory).performClick();
		ListView categories = (ListView) popup().findViewById(R.id.searchlist);
		// Row 0 is the catch-all entry and row 5 is the one tapped next, so both labels pin the
		// popup's order.
		assertEquals("全部分类\n", row(categories, 0));
		assertEquals("海鲜\n", row(categories, 5));
		categories.performItemClick(null, 5, 0);
		assertTrue(until(() -> !texts(results).contains("水煮鱼")));
		// The regex requires the three dishes in this order, and the earlier 鱼丸 result must be
		// gone after the category filter.
		assertTrue(texts(results), texts(results).matches("(?s).*石斑鱼.*西湖醋鱼.*黄鱼.*") && !texts(results).contains("鱼丸"));

		search.findViewById(R.id.selectprice).performClick();
		ListView sorts = (ListView) popup().findViewById(R.id.searchlist);
		sorts.performItemClick(null, 2, 0); // 价格从高到低
		assertTrue(until(() -> row(results, 0).contains("清蒸石斑鱼") && row(results, 2).contains("雪菜大汤黄鱼")));
		// The sort popup is opened again and read afresh from the latest popup window before the
		// second pick.
		search.findViewById(R.id.selectprice).performClick();
		((ListView) popup().findViewById(R.id.searchlist)).performItemClick(null, 5, 0); // 距离从近到远
		assertTrue(until(() -> row(results, 0).contains("西湖醋鱼") && row(results, 0).contains("km")));
		assertEquals("距离从近到远", ((android.widget.TextView) search.findViewById(R.id.selecttj)).getText().toString());

		// tap waits for row 0, clicks it and returns the activity started from the search screen.
		Activity goods = tap(search, results, 0);
		assertTrue(until(() -> texts(goods).contains("西湖楼外楼")));
	}
}
