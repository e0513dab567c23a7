/*
 * Drives the home screen through Robolectric against the backend that Backend reaches, checking
 * the city title, the banner and goods list, the districts popup, the city list, pull-to-refresh
 * and the daily sign-in. Each test starts the app with home(), which waits for the goods to load,
 * and finds views by id through goods and bar. Location comes from the system property
 * stub.location: a test sets it and then runs the application's onCreate again, and forgetLocation
 * clears it after every test. Screens that get opened are read from the shadow activity's queue of
 * started intents, as opened does.
 */
package com.hh.food.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galreza.dao.DaoHelper;
import com.galreza.ui.view.scrollview.PullToRefreshScrollViewProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.BasePageAdapter;
import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.model.Tjsp;
import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.Backend;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfApplication;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.view.ScrollBanner2;
import com.hh.food.view.SearchViewBar;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Runs after every test, so the next app start sees no location and shows 北京, the city that
     * homeShowsAreaBannerAndGoodsThatOpenDetail expects.
     */
    @After
    public void forgetLocation() {
        System.clearProperty("stub.location");
    }

    /**
     * Returns only once the goods list has rows, so callers read loaded data rather than the empty
     * list shown before the first response.
     */
    static HomeFragmentActivity home() throws Exception {
        HomeFragmentActivity home = startApp();
        until(() -> goods(home).getCount() > 0);
        return home;
    }

    static ListView goods(Activity home) {
        return home.findViewById(R.id.listviewext);
    }

    static SearchViewBar bar(Activity home) {
        return home.findViewById(R.id.searchviewbar);
    }

    /** Every row of the list as the adapter draws it (rows off screen too). */
    static String rows(ListAdapter adapter) {
        // Passing null as convertView and parent makes the adapter build a new view for each
        // position, and the rows' texts are joined in order; an empty adapter gives "", which the
        // check on a city missing from the area table relies on.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            sb.append(texts(adapter.getView(i, null, null)));
        }
        return sb.toString();
    }

    /** The districts popup that the city in the title bar opens. */
    static View districts(Activity home) throws Exception {
        bar(home).getLeftTitle().performClick();
        // The popup is looked up on the application's shadow, and the isShowing check keeps an
        // older, dismissed popup from passing.
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The intent of the screen the activity opened: FRAGMENT_NAME and the ids in its bundle. */
    static String opened(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so consecutive calls read
        // consecutive screens; it gives null when nothing was started, and then this line throws a
        // NullPointerException.
        Intent i = shadowOf(from).getNextStartedActivity();
        // The greedy .*\\. strips everything up to the last dot, so a.b.ShoppingDetailsFragment
        // becomes ShoppingDetailsFragment; an absent goodsid prints as null, as in
        // "ShoppingDetailsFragment 102/null".
        return i.getStringExtra("FRAGMENT_NAME").replaceAll(".*\\.", "") + " " + i.getBundleExtra("bundle").getString("merchantid")
                + "/" + i.getBundleExtra("bundle").getString("goodsid");
    }

    @Test
    public void homeShowsAreaBannerAndGoodsThatOpenDetail() throws Exception {
        HomeFragmentActivity home = home();
        assertEquals("北京", bar(home).getLeftTitle().getText().toString());
        assertEquals("铜锅涮羊肉双人餐\n京味涮肉坊\n¥98.00\n¥138.00\n老北京炸酱面\n京味涮肉坊\n¥22.00\n¥30.00\n水煮鱼\n海淀川味小馆\n¥58.00\n¥78.00\n",
                texts(goods(home)));
        BasePageAdapter banner = (BasePageAdapter) ((ScrollBanner2) home.findViewById(R.id.banner)).getViewPager().getAdapter();
        assertEquals(2, banner.getCount()); // 北京's banners: 101 with goods 1011, 102 without goods
        banner.getList().get(0).performClick();
        assertEquals("ShoppingFootsDetailsFragment 101/1011", opened(home));
        banner.getList().get(1).performClick();
        assertEquals("ShoppingDetailsFragment 102/null", opened(home));
        // Position 2 goes straight to the list's click listener with no view, and it opens
        // merchant 102 with goods 1021.
        goods(home).performItemClick(null, 2, 0);
        assertEquals("ShoppingFootsDetailsFragment 102/1021", opened(home));
    }

    @Test
    public void startLocatedOpensHomeOnTheLocatedCity() throws Exception {
        // The value gives city, latitude, longitude and address separated by commas; running
        // onCreate again before home() starts the activity is what lets the app pick it up.
        System.setProperty("stub.location", "上海市,31.2304,121.4737,上海市黄浦区人民广场");
        RuntimeEnvironment.getApplication().onCreate(); // the app starts on a located device
        HomeFragmentActivity home = home();
        assertEquals("上海", bar(home).getLeftTitle().getText().toString());
        // The located city also becomes the application's current area, here code 310000, and the
        // goods shown are that area's.
        assertEquals("310000", ((HfApplication) home.getApplication()).getCurrentAera().getAeracode());
        assertEquals("虾饺皇\n外滩粤式茶楼\n¥32.00\n¥42.00\n杨枝甘露\n外滩粤式茶楼\n¥22.00\n¥28.00\n蟹粉小笼包\n徐汇小笼馆\n¥45.00\n¥58.00\n",
                texts(goods(home)));
    }

    @Test
    public void locatedCityMissingFromTheAreaTableKeepsDistrictsAndCityListWorking() throws Exception {
        // A city the area table lacks still reaches the title, with 市 dropped just as 上海市 becomes
        // 上海.
        System.setProperty("stub.location", "拉萨市,29.65,91.13,拉萨市城关区");
        RuntimeEnvironment.getApplication().onCreate();
        HomeFragmentActivity home = home();
        assertEquals("拉萨", bar(home).getLeftTitle().getText().toString());
        View popup = districts(home);
        // The grid has no districts, yet the popup still offers the city switch below.
        assertEquals("", rows(((GridView) popup.findViewById(R.id.hometitle_gridview)).getAdapter()));
        popup.findViewById(R.id.qiehuan_city).performClick(); // 切换城市
        // The city list is started for a result, and open builds that screen from the intent home
        // asked to start.
        Activity cities = open(shadowOf(home).getNextStartedActivityForResult().intent);
        ListView list = ((PullToRefreshListView) cities.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        // The located-city section still shows its waiting text rather than a city, and the hot
        // cities follow it.
        assertTrue(rows(list.getAdapter()).startsWith("定位城市\n正在定位当前城市\n热门城市\n"));
    }

    @Test
    public void pullingDownReloadsHome() throws Exception {
        HomeFragmentActivity home = home();
        // Emptying the cache first means any recommendation rows found below were written by the
        // refresh, not by the first load.
        CacheDaoHelper db = (CacheDaoHelper) DaoHelper.getDaoHelper(home, CacheDaoHelper.class);
        db.deleteAllCommCache();
        PullToRefreshScrollViewProgressBar scroll = home.findViewById(R.id.pull_refresh_scrollview);
        drag(scroll); // back to the top of the page
        drag(scroll); // pull
        assertTrue(scroll.isRefreshing());
        // The cache key is the request URL: empty phone and password, since nobody is signed in,
        // and area 110000.
        String tjsp = "https://www.foodapp.example/api/home/tjsp?phonenumber=&password=&areaid=110000&version=1.0";
        // until gets null while the refresh runs and then the cached list; its 3 rows match the
        // three goods shown for this area.
        assertEquals(3, until(() -> scroll.isRefreshing() ? null : db.queryCacheList(Tjsp.class, tjsp)).size());
    }

    static void drag(View v) {
        // Every event carries the same time t; the moves run from y 50 to 450 in steps of 20,
        // which makes 21 move events and a 400 pixel pull at x 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 50; y <= 450; y += 20) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 450, 0));
    }

    @Test
    public void districtsOfTheCityReloadHomeForTheChosenOne() throws Exception {
        HomeFragmentActivity home = home();
        GridView grid = districts(home).findViewById(R.id.hometitle_gridview);
        assertEquals("海淀区\n朝阳区\n西城区\n东城区\n", rows(grid.getAdapter()));
        grid.performItemClick(null, 0, 0);
        // Rebuilding positions 0 and 1 through the adapter shows the clicked district in a
        // different text colour from the rest.
        assertEquals(0xffff6600, ((TextView) grid.getAdapter().getView(0, null, grid)).getCurrentTextColor()); // marked
        assertEquals(0xff333333, ((TextView) grid.getAdapter().getView(1, null, grid)).getCurrentTextColor());
        // Choosing a district closes the popup, and the title then shows the district instead of
        // the city.
        assertFalse(shadowOf(home.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("海淀区", bar(home).getLeftTitle().getText().toString());
        // The old three rows stay until the reload lands, so the wait is for exactly one row, the
        // district's only goods.
        assertEquals("水煮鱼\n海淀川味小馆\n¥58.00\n¥78.00\n", until(() -> goods(home).getCount() == 1 ? texts(goods(home)) : null));
    }

    @Test
    public void cityListLocatesFiltersIndexesAndTheChosenCityReloadsHome() throws Exception {
        HomeFragmentActivity home = home();
        districts(home).findViewById(R.id.qiehuan_city).performClick(); // 切换城市
        IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // This first instance is only created and started, never resumed, and gets text in its
        // filter before its cities load; the checks below run on a second screen built from the
        // same intent.
        Activity loading = Robolectric.buildActivity(FragmentContainerActivity.class, request.intent).create().start().get();
        ((EditText) loading.findViewById(R.id.filter_edit)).setText("s"); // typed while the cities still load
        Activity cities = open(request.intent);
        ListView list = ((PullToRefreshListView) cities.findViewById(R.id.pull_refresh_scrollview)).getRefreshableView();
        TitleBar title = cities.findViewById(R.id.titleBar);
        String all = rows(list.getAdapter());
        // Hot cities come first, then each initial letter as a header row above its names, so 北京
        // appears twice.
        assertTrue(all, all.startsWith("热门城市\n广州\n福建\n上海\n北京\nB\n北京\nF\n福建\n福州\nG\n广东\n广州\nH\n杭州\nN\n宁波\n"));
        // Districts are left out of the list: no row contains 区.
        assertFalse(all.contains("区"));

        // With stub.location unset, the locate button fails and reports it in a toast.
        title.getRightImg().performClick(); // locate, no city known
        assertTrue(until(() -> toast()).startsWith("定位失败"));
        System.setProperty("stub.location", "福州市,26.08,119.30,福州市鼓楼区");
        title.getRightImg().performClick();
        // The list changes only once locating completes; the wait ends when the located-city
        // header leads it and returns the whole text.
        String located = until(() -> rows(list.getAdapter()).startsWith("定位城市") ? rows(list.getAdapter()) : null);
        assertTrue(located, located.startsWith("定位城市\n福州\n热门城市\n") && located.contains("\nF\n福建\nG\n"));

        View index = cities.findViewById(R.id.indexBar);
        // The touch lands halfway into the 24th of 26 equal bands of the bar's height, clear of
        // band borders, which is the band the assertions expect to be X.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 23.5f / 26, 0)); // X
        assertEquals("X", ((TextView) cities.findViewById(R.id.charText)).getText().toString());
        // The selected position's row carries its letter header, so it reads X and then 厦门.
        assertEquals("X\n厦门\n", texts(list.getAdapter().getView(list.getSelectedItemPosition(), null, list)));

        EditText filter = cities.findViewById(R.id.filter_edit);
        // The letter "s" leaves only the S group, 上海 and 深圳, with the located and hot sections
        // gone while filtering.
        filter.setText("s");
        assertEquals("S\n上海\n深圳\n", rows(list.getAdapter()));
        filter.setText("");
        // Clearing the filter restores exactly the list seen after locating.
        assertEquals(located, rows(list.getAdapter()));
        filter.setText("厦");
        // Position 1 of the list filtered by 厦 is the city home shows afterwards, and picking it
        // finishes the city screen.
        list.performItemClick(null, 1, 0);
        assertTrue(cities.isFinishing());
        // The result goes back to home by hand with no data intent, and home still switches to 厦门
        // and reloads its one goods.
        shadowOf(home).receiveResult(request.intent, shadowOf(cities).getResultCode(), null);
        assertEquals("厦门", bar(home).getLeftTitle().getText().toString());
        assertEquals("招牌沙茶面\n厦门沙茶面馆\n¥20.00\n¥25.00\n", until(() -> goods(home).getCount() == 1 ? texts(goods(home)) : null));
    }

    @Test
    public void signInNeedsLoginThenChecksInOnceADay() throws Exception {
        HomeFragmentActivity home = home();
        // Signed out, the sign-in button only opens the login fragment.
        bar(home).getRightLinearlayout().performClick(); // 签到
        assertEquals(LoginFragment.class.getName(), shadowOf(home).getNextStartedActivity().getStringExtra("FRAGMENT_NAME"));

        String phone = newUser("pass12");
        HomeFragmentActivity signedIn = signIn(phone, "pass12");
        // Toasts are reset before each tap so until(toast) waits for the new toast, not one left
        // from signing in or from the first check-in.
        ShadowToast.reset();
        bar(signedIn).getRightLinearlayout().performClick();
        assertEquals("签到成功", until(() -> toast()));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The backend keeps the check-in under a yyyy-MM-dd date, compared here with today's local
        // date.
        assertTrue(Backend.get("/stub/state?phone=" + phone).contains("\"signed\":\"" + today + "\""));
        ShadowToast.reset();
        bar(signedIn).getRightLinearlayout().performClick();
        // A second tap on the same day is refused with its own toast.
        assertEquals("今天已经签到过了", until(() -> toast()));
    }
}
