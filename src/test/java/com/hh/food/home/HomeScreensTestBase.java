package com.hh.food.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.testsupport.AppTest;
import com.hh.food.ui.base.HfApplication;
import com.hh.food.ui.home.CityListFragment;
import com.selbevia.app.R;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;

/** What the tests of the home tab's screens share: lists, popups and the located position. */
abstract class HomeScreensTestBase extends AppTest {

	/**
	 * Runs after every test so a located position set by locate() never carries into the next
	 * test.
	 */
	@After
	public void forgetLocation() {
		System.clearProperty("stub.location");
	}

	static ListView list(Activity screen, int id) {
		View v = screen.findViewById(id);
		// A PullToRefreshListView wraps the real ListView, and rows, headers and clicks all live
		// on that inner one.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The i-th row's texts (list headers not counted), once the list has it. */
	static String row(ListView list, int i) throws Exception {
		// Headers take adapter positions, so row i sits at headers + i; with one header, row 0 is
		// position 1.
		int p = list.getHeaderViewsCount() + i;
		// Footers are in getCount() too and are left out. This yields null while the row isn't
		// loaded, so until() keeps waiting.
		return until(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getFooterViewsCount() > p
				? texts(list.getAdapter().getView(p, null, list)) : null);
	}

	/** Taps the i-th row and returns the screen it opens. */
	static Activity tap(Activity screen, ListView list, int i) throws Exception {
		// Waits for the row first so the click lands on a loaded item, not an empty position.
		row(list, i);
		list.performItemClick(null, list.getHeaderViewsCount() + i, 0);
		return next(screen);
	}

	/** A merchant (merchantid) or goods (goodsid too) detail, opened as the lists open it. */
	static Activity detail(Class<?> fragment, String merchantid, String goodsid) throws Exception {
		Bundle args = new Bundle();
		args.putString("merchantid", merchantid);
		args.putString("goodsid", goodsid);
		return screen(fragment, args);
	}

	/** The screen comes back to the front, as when the one it opened finishes. */
	static void back(Activity a) {
		// Same order the platform uses when a stopped screen returns: pause, stop, restart, start,
		// resume.
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnStop(a);
		in.callActivityOnRestart(a);
		in.callActivityOnStart(a);
		in.callActivityOnResume(a);
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Locates the device (stub.location) the way the app does: the city list's locate button. */
	static void locate(String setting) throws Exception {
		System.setProperty("stub.location", setting);
		Activity cities = screen(CityListFragment.class, null);
		cities.findViewById(R.id.header_right_image).performClick();
		// Done only once the application holds a located position, not when the click returns.
		until(() -> ((HfApplication) cities.getApplication()).getBdLocation());
	}
}
