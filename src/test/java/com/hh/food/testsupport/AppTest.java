package com.hh.food.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TabHost;

import com.android.volley.RequestQueue;
import com.galreza.dao.DaoHelper;
import com.galreza.net.BaseHttpManager;
import com.galreza.uitls.CodeUtil;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.home.LoadingActivity;
import com.hh.food.ui.login.LoginFragment;
import com.selbevia.app.R;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app as a user would: starts it from LoadingActivity, follows the activities it
 * starts, idles the main looper while the back-end stand-in answers, reads what the screen shows.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    /** Idles the main looper until the condition gives a non-null, non-false value (20 s at most). */
    public static <T> T until(Callable<T> condition) throws Exception {
        // Polls every 20 ms; after 20 s it returns the last value (null or false) without failing,
        // so callers must assert on the result.
        for (long end = System.currentTimeMillis() + 20000; ; Thread.sleep(20)) {
            // Runs what was posted to the main thread, such as network replies, before checking
            // the condition again.
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) {
                return value;
            }
        }
    }

    /** Starts the app from its launcher and returns the home tabs once LoadingActivity opens them. */
    public static HomeFragmentActivity startApp() throws Exception {
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        return (HomeFragmentActivity) next(loading);
    }

    /** The activity that the given one starts next, created and shown. */
    public static Activity next(final Activity from) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // start, and a start that was already read is not seen twice.
        Intent intent = until(() -> shadowOf(from).getNextStartedActivity());
        assertNotNull("nothing was started from " + from, intent);
        return open(intent);
    }

    public static Activity open(Intent intent) throws Exception {
        // Needs an explicit component; an intent without one throws NullPointerException here.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Lets work posted during create, start and resume run before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Opens a screen the way the app does: FragmentContainerActivity with FRAGMENT_NAME and bundle. */
    public static FragmentContainerActivity screen(Class<?> fragment, Bundle bundle) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra("FRAGMENT_NAME", fragment.getName());
        if (bundle != null) {
            intent.putExtra("bundle", bundle);
        }
        return (FragmentContainerActivity) open(intent);
    }

    /** Shows one of the home tabs (0 首页, 1 抽奖, 2 我的, 3 更多) as a tap on it does: Robolectric's TabHost draws no tab bar. */
    public static HomeFragmentActivity tab(HomeFragmentActivity home, int index) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(index);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Runs the steps while the back end does not answer: its https requests go to a proxy that is not there. */
    public static <T> T backEndDown(Callable<T> steps) throws Exception {
        // Nothing listens on port 1 of localhost, so https connections fail at once; the finally
        // clears both properties even when the steps throw.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "1");
        try {
            return steps.call();
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    /** A phone number no test has used yet. */
    public static String freePhone() {
        // Always 11 digits: 139 followed by 10000000..99999999. For example 123456789 µs %
        // 90000000 = 33456789, + 10000000 gives 13943456789. The value repeats every 90 s.
        return "139" + (10000000 + (System.nanoTime() / 1000) % 90000000);
    }

    /** A new user registered on the back end (SMS code, then registration); returns its phone. */
    public static String newUser(String password) throws Exception {
        String phone = freePhone();
        // The verify request must come first so that smsCode has a code to return for
        // registration.
        Backend.post("/api/user/getverify", "phonenumber", phone, "type", "1");
        Backend.post("/api/user/regedit", "phonenumber", phone, "password", CodeUtil.md5(password),
                "checkcode", Backend.smsCode(phone));
        return phone;
    }

    /** Signs in on a login screen opened as the app opens it; returns the toast ("登录成功" or why not). */
    public static String login(String phone, String password) throws Exception {
        Activity login = screen(LoginFragment.class, null);
        ((EditText) login.findViewById(R.id.userame)).setText(phone);
        ((EditText) login.findViewById(R.id.pse)).setText(password);
        // Cleared so that until waits for this login's toast rather than returning an earlier one.
        ShadowToast.reset();
        login.findViewById(R.id.login).performClick();
        return until(AppTest::toast);
    }

    /** Starts the app and signs in through its login screen; returns the home tabs. */
    public static HomeFragmentActivity signIn(String phone, String password) throws Exception {
        HomeFragmentActivity home = startApp();
        assertEquals("登录成功", login(phone, password));
        return home;
    }

    /** The visible texts under a view, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE hides its whole subtree; empty TextViews add no line.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The DAO helper and the request queue are shared statically: let each test open its own
     * database, and drop the requests of earlier tests, whose late replies would open a helper on
     * an earlier test's database.
     */
    @Before
    public void forgetDatabase() throws Exception {
        // Found by field name through reflection, so renaming mQueue or daoHelper breaks every
        // test here.
        Field q = BaseHttpManager.class.getDeclaredField("mQueue");
        q.setAccessible(true);
        RequestQueue queue = (RequestQueue) q.get(BaseHttpManager.getInstance());
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
        Field f = DaoHelper.class.getDeclaredField("daoHelper");
        f.setAccessible(true);
        // The next DAO access then builds a helper on this test's database.
        f.set(null, null);
    }
}
