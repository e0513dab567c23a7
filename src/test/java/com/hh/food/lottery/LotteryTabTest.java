/*
 * Checks the lottery tab both ways. Signed in, its web view loads the user's lottery page, whose
 * URL carries the phone and the md5 of the password; the title bar's left item reloads the page
 * and the right item opens the records screen. Signed out, the tab opens the login screen, and
 * going back from it starts the home tabs again.
 */
package com.hh.food.lottery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.galreza.uitls.CodeUtil;
import com.hh.food.testsupport.AppTest;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LotteryTabTest extends AppTest {

    @Test
    public void signedInLoadsTheUsersLotteryPage() throws Exception {
        String phone = newUser("pw1234");
        HomeFragmentActivity home = signIn(phone, "pw1234");
        tab(home, 1);
        WebView web = until(() -> home.findViewById(R.id.webview));
        String url = until(() -> shadowOf(web).getLastLoadedUrl());
        assertEquals("https://www.app-server.example/cj/android?phonenumber=" + phone + "&password=" + CodeUtil.md5("pw1234"), url);
        // Fetching the loaded URL must return a page greeting that same phone with a draw button.
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains(phone + "，您好") && page.contains("立即抽奖"));
        }

        TitleBar bar = home.findViewById(R.id.titlebar);
        bar.getLeftTitle().performClick(); // 刷新
        assertEquals(1, shadowOf(web).getReloadInvocations());
        bar.getRightTitle().performClick(); // 我的抽奖
        Activity records = next(home);
        assertTrue(until(() -> texts(records).contains("抽奖记录")));
    }

    @Test
    public void signedOutOpensLoginAndBackReturnsToHomeTabs() throws Exception {
        HomeFragmentActivity home = startApp();
        tab(home, 1);
        Activity login = next(home);
        assertEquals(LoginFragment.class.getName(), login.getIntent().getStringExtra("FRAGMENT_NAME"));
        login.onBackPressed();
        assertTrue(login.isFinishing());
        // Going back finishes login and starts a home screen, found as the next activity started
        // from login.
        Activity back = next(login);
        assertTrue(back instanceof HomeFragmentActivity);
        assertTrue(until(() -> texts(back).contains("签到")));
    }
}
