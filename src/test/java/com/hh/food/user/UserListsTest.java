/*
 * Each test creates its own user in the constructor, puts that user's data on the backend with
 * api, then opens one list of the user centre with row and checks the text it shows. row signs in
 * on first use and keeps home for later calls, so a test can reopen a list after changing it.
 * Lists load asynchronously, and row waits with until for an expected text before handing the
 * screen back.
 */
package com.hh.food.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.galreza.uitls.CodeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.Backend;
import com.hh.food.ui.HomeFragmentActivity;
import com.selbevia.app.R;

import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The user centre's lists, each opened from its row with the user signed in. */
public class UserListsTest extends AppTest {

    /**
     * JUnit 4 builds a new instance for each test method, so every test gets a new user with
     * password pw1234.
     */
    private final String phone;
    /**
     * Null until the first row call signs in; later calls in the same test reuse this activity.
     */
    private HomeFragmentActivity home;

    public UserListsTest() throws Exception {
        phone = newUser("pw1234");
    }

    /** Sets up the user's data on the stand-in as the user's own requests would. */
    private void api(String path, String... fields) throws Exception {
        // Puts the credentials in front of the given fields: api("favorite/add", "merchantid",
        // "301") posts to /api/favorite/add with phonenumber, the phone, password, the md5 of
        // pw1234, merchantid and 301.
        Backend.post("/api/" + path, Stream.concat(Stream.of("phonenumber", phone, "password", CodeUtil.md5("pw1234")),
                Stream.of(fields)).toArray(String[]::new));
    }

    /** Signs in, opens the user centre tab, taps the row and returns the screen it opens, once it shows text. */
    private Activity row(int id, String text) throws Exception {
        if (home == null) {
            home = signIn(phone, "pw1234");
        }
        tab(home, 2);
        // until hands back the row's view once it is found, and the click then starts that row's
        // screen.
        until(() -> home.<android.view.View>findViewById(id)).performClick();
        Activity screen = next(home);
        assertTrue(texts(screen), until(() -> texts(screen).contains(text)));
        return screen;
    }

    @Test
    public void favouritesShowDeleteAndOpenMerchant() throws Exception {
        api("favorite/add", "merchantid", "301");
        api("favorite/add", "merchantid", "101");
        Activity screen = row(R.id.userConnection, "京味涮肉坊");
        assertTrue(texts(screen).contains("闽味佛跳墙"));
        ListView lv = ((PullToRefreshListView) screen.findViewById(R.id.connectionList)).getRefreshableView();

        lv.performItemClick(lv.getChildAt(1), 1, 0);
        Activity merchant = next(screen);
        assertTrue(texts(merchant), until(() -> texts(merchant).contains("闽味佛跳墙")));

        View row = lv.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, row.getTop() + 5, 0));
        // Idling the main looper for a second while the finger is down lets the long press fire
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // held: a long press
        lv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getWidth() / 2f, row.getTop() + 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing was started, so the long press did not also act as a click.
        assertNull(shadowOf(screen).getNextStartedActivity()); // the delete dialog alone, no merchant behind it
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(until(screen::isFinishing));
        assertEquals("删除收藏成功", toast());
        // Only 301 is left among the backend's favourites, and the reopened list below no longer
        // shows 京味涮肉坊.
        assertTrue(Backend.get("/stub/state?phone=" + phone).contains("\"favorites\":[\"301\"]"));
        Activity again = row(R.id.userConnection, "闽味佛跳墙");
        assertFalse(texts(again).contains("京味涮肉坊"));
    }

    @Test
    public void recentlyViewedListsOpenedGoodsLatestFirst() throws Exception {
        api("mergoods/getinfo", "goodsid", "3011");
        api("mergoods/getinfo", "goodsid", "1012");
        String shown = texts(row(R.id.recentView, "佛跳墙"));
        // The >= 0 check keeps a missing 老北京炸酱面, whose indexOf is -1, from passing the order test;
        // goods 1012, viewed last, must come first.
        assertTrue(shown, shown.indexOf("老北京炸酱面") >= 0 && shown.indexOf("老北京炸酱面") < shown.indexOf("佛跳墙"));
    }

    @Test
    public void scoresListTheSignIn() throws Exception {
        // user/check is the daily check-in, which the scores list shows as 每日签到 with +5.
        api("user/check");
        assertTrue(texts(row(R.id.userScore, "每日签到")).contains("+5"));
    }

    @Test
    public void lotteryRecordsListTheDraw() throws Exception {
        String page = Backend.get("/cj/android?phonenumber=" + phone + "&password=" + CodeUtil.md5("pw1234") + "&draw=1");
        // (?s) lets . cross lines, and the greedy groups take the text between the last <b> that
        // has a </b> after it and the last </b> of the draw page; with no match, replaceAll
        // returns the whole page.
        row(R.id.luckDraw, page.replaceAll("(?s).*<b>(.*)</b>.*", "$1"));
    }

    @Test
    public void myCommentsListWhatTheUserWrote() throws Exception {
        api("mergoods/addcomment", "merchantid", "301", "content", "汤头很鲜", "star", "4");
        String shown = texts(row(R.id.myComment, "汤头很鲜"));
        assertTrue(shown, shown.contains("闽味佛跳墙") && shown.contains(phone));
    }

    @Test
    public void serviceCentreShowsTheBackEndText() throws Exception {
        WebView web = row(R.id.serviceCenter, "服务中心").findViewById(R.id.service);
        // The service text reaches the WebView through loadDataWithBaseURL, which the shadow
        // records; until covers the null before it arrives.
        assertTrue(until(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null
                && shadowOf(web).getLastLoadDataWithBaseURL().data.contains("每日签到可获得5积分")));
    }
}
