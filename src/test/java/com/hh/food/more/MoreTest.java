/*
 * Tests the More tab: the version and image-cache display with cache clearing, the update check,
 * the about and contact pages served from the common cache, the food culture list with sharing,
 * and the TestActivity shortcuts. Helpers open a screen from a button, read HTML handed to a web
 * view, and count the rows of the commoncache table. checkUpdate runs one update check against a
 * release version set on the stub and always sets it back to 1.0 in finally, so a failed check
 * cannot carry into later tests.
 */
package com.hh.food.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.galreza.dao.DaoHelper;
import com.galreza.uitls.CodeUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.Backend;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.TestActivity;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selbevia.app.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class MoreTest extends AppTest {

    /**
     * Clicks the view and returns the activity that click started.
     */
    static Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return next(screen);
    }

    static String page(Activity screen, int webView) throws Exception {
        ShadowWebView web = shadowOf((WebView) screen.findViewById(webView));
        // Waits until HTML has been loaded through loadDataWithBaseURL and returns that HTML.
        return until(() -> web.getLastLoadDataWithBaseURL() == null ? null : web.getLastLoadDataWithBaseURL().data);
    }

    static int cachedRows() throws Exception {
        DaoHelper db = DaoHelper.getDaoHelper(RuntimeEnvironment.getApplication(), CacheDaoHelper.class);
        // count(*) returns exactly one row, so moving to the first row is enough.
        try (Cursor c = db.getReadableDatabase().rawQuery("select count(*) from commoncache", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** The update check's answer: the offered dialog (its "更新" tapped) or the toast. */
    static Object checkUpdate(Activity screen, int button, String version) throws Exception {
        Backend.get("/stub/release?version=" + version);
        try {
            ShadowDialog.reset();
            ShadowToast.reset();
            screen.findViewById(button).performClick();
            // Waits for whichever comes first, an AlertDialog or a toast. The exact class check
            // skips dialogs of any subclass, such as a progress dialog.
            return until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().getClass() == AlertDialog.class ? ShadowDialog.getLatestDialog() : toast());
        } finally {
            Backend.get("/stub/release?version=1.0");
        }
    }

    /**
     * Taps the dialog's positive button and returns the download URL put into the service it
     * starts.
     */
    static String offeredUpdateUrl(Activity screen, Object dialog) {
        assertEquals("软件升级", shadowOf((AlertDialog) dialog).getTitle());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted work so the service start is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(screen).getNextStartedService();
        return service.getStringExtra("update_app_url_key");
    }

    @Test
    public void moreTabShowsVersionAndImageCacheAndClearsCache() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // and writable, as on the 2014 phones
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Destroying the singleton lets onCreate set the loader up again while storage is mounted.
        ImageLoader.getInstance().destroy();
        RuntimeEnvironment.getApplication().onCreate(); // the loader set up with the SD card mounted
        File images = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.selbevia.app/cache/uil-images");
        HomeFragmentActivity home = startApp();
        assertTrue(until(() -> images.list() != null && images.list().length > 0)); // the home tab's pictures
        Activity more = tab(home, 3);
        String shown = texts(more);
        // The tab shows v1.0 and the cache size as a whole number of KB, each on its own line.
        assertTrue(shown, shown.contains("v1.0\n") && shown.matches("(?s).*\n\\d+KB\n.*"));
        assertTrue(cachedRows() > 0);
        more.findViewById(R.id.clear_cahce).performClick();
        assertEquals("清除缓存成功", toast());
        // Clearing shows 0MB, deletes the image directory and empties commoncache.
        assertTrue(texts(more).contains("0MB\n"));
        assertFalse(images.exists());
        assertEquals(0, cachedRows());
    }

    @Test
    public void updateCheckOffersNewerVersionOnlyAndReportsBackEndDown() throws Exception {
        Activity more = tab(startApp(), 3);
        // The current version reports that it is already the latest, while 2.0 offers an update
        // whose URL names that version's apk.
        assertEquals("当已经是最新版本", checkUpdate(more, R.id.update, "1.0"));
        Object dialog = checkUpdate(more, R.id.update, "2.0");
        assertTrue(offeredUpdateUrl(more, dialog).endsWith("/apk/hhfood-2.0.apk"));
        // With the back end down, the check shows 服务异常.
        assertEquals("服务异常", backEndDown(() -> checkUpdate(more, R.id.update, "1.0")));
    }

    @Test
    public void aboutAndContactShowTheirContentFromTheCache() throws Exception {
        Activity more = tab(startApp(), 3);
        // Each page is opened twice, and the second visit must still show its content.
        for (int visit = 0; visit < 2; visit++) {
            assertTrue(page(tap(more, R.id.aboutUs), R.id.content).contains("本地美食团购应用"));
            assertTrue(page(tap(more, R.id.callUs), R.id.service).contains("400-800-1234"));
        }
        // recreated from its saved state (a setting changed, or the process came back): the screen shows once
        Activity again = Robolectric.buildActivity(FragmentContainerActivity.class, tap(more, R.id.aboutUs).getIntent()).setup().recreate().get();
        // Exactly one child shows the restored fragment is not added a second time.
        assertEquals(1, ((ViewGroup) again.findViewById(R.id.fragment_container)).getChildCount());
        // the cache key: md5(url + "?" + the params as k=v&..., in the screen's order)
        CacheDaoHelper db = (CacheDaoHelper) DaoHelper.getDaoHelper(more, CacheDaoHelper.class);
        // With no one signed in, phone and password are empty in the key; the contact page also
        // adds version=1.0.
        assertNotNull(db.queryCommonCahcheByKey(CodeUtil.md5("https://www.app-server.example/api/info/gywm?phonenumber=&password=")));
        assertNotNull(db.queryCommonCahcheByKey(CodeUtil.md5("https://www.app-server.example/api/info/lxwm?phonenumber=&password=&version=1.0")));
    }

    @Test
    public void foodCultureListOpensArticleThatCanBeShared() throws Exception {
        Activity list = tap(tab(startApp(), 3), R.id.culture);
        String shown = until(() -> texts(list).contains("广式早茶文化") ? texts(list) : null);
        assertTrue(String.valueOf(shown), shown != null && shown.contains("佛跳墙的由来\n坛启荤香飘四邻，佛闻弃禅跳墙来。\n2014-08-01 09:00:00"));
        ListView items = ((PullToRefreshListView) list.findViewById(R.id.cultureList)).getRefreshableView();
        // Position 2 opens the article whose title and share URL, articleid=2, are checked below.
        items.performItemClick(null, 2, 0);
        final Activity article = next(list);
        assertTrue(page(article, R.id.cultureDetail).contains("黄酱小火慢炸"));
        shown = texts(article);
        assertTrue(shown, shown.contains("北京炸酱面的讲究\n2014-08-10 09:00:00"));
        assertTrue(until(() -> ((ImageView) article.findViewById(R.id.cultureImage)).getDrawable() instanceof BitmapDrawable));
        // SHARED records each share request; clearing it makes index 0 this article's share.
        OnekeyShare.SHARED.clear();
        article.findViewById(R.id.header_right_image).performClick();
        Map<String, Object> share = OnekeyShare.SHARED.get(0);
        assertEquals("北京炸酱面的讲究", share.get("title"));
        assertTrue(String.valueOf(share.get("url")).endsWith("/wap/home/mswhinfo?articleid=2"));
        assertEquals("分享成功", until(() -> toast()));
    }

    @Test
    public void testActivityOpensCityListAndChecksForUpdate() throws Exception {
        startApp();
        Activity test = open(new Intent(RuntimeEnvironment.getApplication(), TestActivity.class));
        // button1 opens the city list, which must come to show 北京.
        Activity cities = tap(test, R.id.button1);
        assertTrue(until(() -> texts(cities).contains("北京")));
        Object dialog = checkUpdate(test, R.id.button2, "2.0");
        assertTrue(offeredUpdateUrl(test, dialog).endsWith("/apk/hhfood-2.0.apk"));
        ShadowDialog.reset();
        test.findViewById(R.id.button2).performClick(); // up to date: nothing offered
        long end = System.currentTimeMillis() + 1500;
        // Waits up to 1.5 s for a dialog. None must appear, since checkUpdate's finally has set
        // the release back to 1.0.
        until(() -> ShadowDialog.getLatestDialog() != null || System.currentTimeMillis() > end);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
