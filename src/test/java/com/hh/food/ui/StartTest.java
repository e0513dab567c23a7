/*
 * Tests app start, the version-update offer and its download, the home tabs and exit by pressing
 * back twice. The nested Runner instruments HomeFragmentActivity and adds the Exit interceptor, so
 * the app's System.exit call records its status in Exit.status instead of ending the JVM. The
 * @Config shadows are empty, so TabHost and TabSpec run their real code and the tab views respond
 * to clicks. The update test changes the release version the server reports and sets it back in
 * finally, so the other tests do not get an update offer.
 */
package com.hh.food.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.hh.food.install.UpdateAppService;
import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.AppTestRunner;
import com.hh.food.testsupport.Backend;
import com.hh.food.ui.home.LoadingActivity;
import com.selbevia.app.R;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.Function;

/** Start, tabs and exit. Tabs are tapped on the real TabHost (Robolectric's shadow has no tab taps). */
@RunWith(StartTest.Runner.class)
@Config(shadows = {StartTest.RealTabHost.class, StartTest.RealTabSpec.class})
public class StartTest extends AppTest {

    @Test
    public void startOpensHomeTabsFilledFromBackEnd() throws Exception {
        final HomeFragmentActivity home = startApp();
        // until returns null after 20 s if 签到 never shows, and shown.contains then throws, which
        // fails the test.
        String shown = until(() -> texts(home).contains("签到") ? texts(home) : null);
        System.out.println(texts(home));
        assertTrue(shown, shown.contains("首页"));
    }

    @Test
    public void newerVersionOffersUpdateWhoseDownloadEndsInTheNotification() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Activity update, cancel;
        AlertDialog offer, offer2;
        Intent download;
        Notification done;
        // The server now reports a newer release, so each LoadingActivity started below offers an
        // update.
        Backend.get("/stub/release?version=2.0");
        try {
            update = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            offer = until(ShadowAlertDialog::getLatestAlertDialog);
            // A second launch gives a second offer, kept open for the cancel path checked at the
            // end.
            cancel = Robolectric.buildActivity(LoadingActivity.class).setup().get();
            // Waits for a dialog other than the first, since both launches show the same kind of
            // offer.
            offer2 = until(() -> ShadowAlertDialog.getLatestAlertDialog() != offer ? ShadowAlertDialog.getLatestAlertDialog() : null);
            assertTrue(texts(offer.getWindow().getDecorView()).contains("发现新版本"));
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 更新
            download = until(() -> shadowOf(update).getNextStartedService());
            // The started service is only recorded by Robolectric, so it is built and run here
            // with the recorded intent, start id 1.
            Robolectric.buildService(UpdateAppService.class, download).create().startCommand(0, 1);
            // Inflates notification 1's progress view against an activity to read it; the regex
            // wants a title line and one line with a whole percentage.
            String progress = texts(shadowOf(nm).getNotification(1).contentView.apply(update, null));
            assertTrue(progress, progress.matches("美食正在下载中\n\\d+%\n"));
            done = until(() -> text(nm, "下载成功，点击安装"));
        } finally {
            Backend.get("/stub/release?version=1.0");
        }
        // The completed notification's tap intent must install the downloaded file, which is
        // checked as a zip holding the 2.0 marker entry.
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (ZipFile apk = new ZipFile(install.getData().getPath())) {
            assertTrue(new String(apk.getInputStream(apk.getEntry("stand-in.txt")).readAllBytes(), "UTF-8").contains("update 2.0"));
        }
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()); // the download's service ends
        // 2.0 is withdrawn: downloading it again fails, the notification says so and the service ends
        Robolectric.buildService(UpdateAppService.class, download).create().startCommand(0, 2);
        until(() -> text(nm, "下载失败"));
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        offer2.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 取消
        shadowOf(Looper.getMainLooper()).idle();
        // The idle and the one-second wait let each LoadingActivity start home after its dialog
        // closes, whether the dialog was accepted or cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (Activity a : new Activity[] {update, cancel}) {
            assertEquals(HomeFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // Returns notification 1 only when its text equals the given text exactly; otherwise null, so
    // until keeps polling.
    static Notification text(NotificationManager nm, String text) {
        Notification n = shadowOf(nm).getNotification(1);
        return n != null && text.equals(n.extras.getString(Notification.EXTRA_TEXT)) ? n : null;
    }

    @Test
    public void noAnswerToTheVersionCheckStillOpensHome() throws Exception {
        // Passes only if home still opens: next asserts that LoadingActivity started an activity
        // even with no reply to the version check.
        backEndDown(AppTest::startApp);
    }

    @Test
    public void tabsSwitchShowingOneTabAtATime() throws Exception {
        HomeFragmentActivity home = startApp();
        TabWidget tabs = home.findViewById(android.R.id.tabs);
        View content = home.findViewById(R.id.realtabcontent);
        String[] shows = {"签到", "我的抽奖", "最近浏览", "清除缓存"}; // 首页, 抽奖, 我的, 更多
        // Clicks the last tab first and tab 0 last, so the first click already changes the tab.
        for (int tab : new int[] {3, 2, 1, 0}) {
            tabs.getChildTabViewAt(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String shown = texts(content);
            for (int i = 0; i < shows.length; i++) {
                // Exactly one marker per tab: for tab 2, only 最近浏览 may appear, and 签到, 我的抽奖 and
                // 清除缓存 must not.
                assertEquals(shown, i == tab, shown.contains(shows[i]));
            }
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        // status is static and shared by all tests, so it is cleared before this test can assert
        // it stays null.
        Exit.status = null;
        HomeFragmentActivity home = startApp();
        // Resets toasts before each press so toast() returns null when that press shows none.
        Callable<String> back = () -> {
            ShadowToast.reset();
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            return toast();
        };
        // HomeFragmentActivity runs on Robolectric's clock here, which starts near 0: let 3 s pass first
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("再按一次退出程序!", back.call());
        // More than 2 s have passed, so this press starts the count again and shows the hint
        // instead of exiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("再按一次退出程序!", back.call());
        assertNull(Exit.status);
        // Within 1 s of the last press, this one exits: no toast, exit status 0, and the activity
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(back.call());
        assertEquals(Integer.valueOf(0), Exit.status);
        assertTrue(home.isFinishing());
    }

    /** Instruments HomeFragmentActivity so that its System.exit is recorded instead of ending the JVM. */
    public static class Runner extends AppTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Instrumenting HomeFragmentActivity makes the Exit interceptor apply to the
            // System.exit call made from it.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass("com.hh.food.ui.HomeFragmentActivity").build();
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // Keeps Robolectric's own interceptors and adds Exit to them.
            List<Interceptor> all = new ArrayList<>(super.findInterceptors());
            all.add(new Exit());
            return all;
        }
    }

    // Replaces System.exit in instrumented code; the code passed is kept in status for the test to
    // read.
    public static class Exit extends Interceptor {
        static Integer status;

        public Exit() {
            super(new MethodRef("java.lang.System", "exit"));
        }

        /**
         * Target of the method handle below; its (int)void signature matches System.exit, so
         * findStatic succeeds with the requested type.
         */
        static void exit(int code) {
            status = code;
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Used when the call is handled reflectively: the first parameter is the exit code.
            return (theClass, value, params) -> status = (Integer) params[0];
        }

        @Override
        public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Used on the method-handle path; either path stores the code in status.
            return MethodHandles.lookup().findStatic(Exit.class, "exit", type);
        }
    }

    /** No shadow methods: TabHost and its TabSpec run their real code. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Empty shadow, as with RealTabHost, so TabSpec's real methods run too.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
