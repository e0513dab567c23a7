/*
 * Drives the login, registration and forgotten-password screens through the UI. Each outcome is
 * checked by the toast it shows and by the user record the Backend stub reports. The static
 * helpers type into fields, tap a view and wait for its toast, read the stub's user state, and run
 * a whole SMS-code registration. Third-party accounts are simulated through the stub.qq.account
 * and stub.wechat.account system properties, which clearAccounts removes after each test so they
 * cannot carry into the next.
 */
package com.hh.food.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.hh.food.testsupport.AppTest;
import com.hh.food.testsupport.Backend;
import com.hh.food.ui.HomeFragmentActivity;
import com.hh.food.ui.base.HfApplication;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Login with phone and password or QQ / WeChat, registration, forgotten password. */
public class LoginTest extends AppTest {

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the next toast. */
    public static String tap(Activity a, int id) throws Exception {
        // Resetting first makes until wait for a toast raised by this tap, not an earlier one.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        return until(AppTest::toast);
    }

    public static JSONObject state(String phone) throws Exception {
        return new JSONObject(Backend.get("/stub/state?phone=" + phone)).getJSONObject("user");
    }

    /** Fills the registration screen, asks for the SMS code, and registers with it. */
    static String register(Activity reg, String phone, String password) throws Exception {
        type(reg, R.id.userame, phone);
        assertEquals("发送验证码成功,请注意查收", tap(reg, R.id.getcode));
        type(reg, R.id.pse, password);
        // The code is read from the stub only after it was sent, so it is the one the server
        // expects.
        type(reg, R.id.code, Backend.smsCode(phone));
        return tap(reg, R.id.registration);
    }

    @After
    public void clearAccounts() {
        System.clearProperty("stub.qq.account");
        System.clearProperty("stub.wechat.account");
    }

    @Test
    public void phoneAndPassword() throws Exception {
        String phone = newUser("123456");
        HomeFragmentActivity home = startApp();
        HfApplication app = (HfApplication) home.getApplication();
        tab(home, 2);
        home.findViewById(R.id.toLogin).performClick();
        Activity login = next(home);
        // Empty fields are rejected before any request is made.
        assertEquals("用户名或者密码输入不合法", tap(login, R.id.login));
        type(login, R.id.userame, phone);
        type(login, R.id.pse, "1234567");
        assertEquals("手机号或密码错误", tap(login, R.id.login));
        type(login, R.id.pse, "123456");
        assertEquals("登录成功", tap(login, R.id.login));
        assertTrue(login.isFinishing());
        // Hands the finished login's result back to home, as the framework does when the screen
        // closes, so home refreshes its user rows.
        shadowOf(home).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), null);
        // A new account shows no nickname and zero points and favourites.
        assertEquals("未设置昵称\n0\n积分\n0\n收藏\n", texts(home.findViewById(R.id.userIconRow)) + texts(home.findViewById(R.id.userScoreAndCollectRow)));
        // a restart: only what was saved (DB, sp_config) is left
        app.removeUser();
        HomeFragmentActivity again = startApp();
        // The user must come back from saved data alone, and the not-logged-in row stays hidden.
        assertEquals(phone, app.getCurrentUser().getPhonenumber());
        tab(again, 2);
        assertEquals(View.GONE, again.findViewById(R.id.userNoLoginRow).getVisibility());
    }

    @Test
    public void registration() throws Exception {
        startApp();
        Activity login = screen(LoginFragment.class, null);
        Activity reg = registration(login);
        // A ten-digit number fails the format check before any code is sent.
        type(reg, R.id.userame, "1370000000");
        assertEquals("手机号码格式不对", tap(reg, R.id.getcode));
        String phone = freePhone();
        type(reg, R.id.userame, phone);
        assertEquals("发送验证码成功,请注意查收", tap(reg, R.id.getcode));
        String code = Backend.smsCode(phone);
        type(reg, R.id.pse, "密码223");
        // Picks a six-digit value that is sure to differ from the code that was sent.
        type(reg, R.id.code, code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tap(reg, R.id.registration));
        type(reg, R.id.code, code);
        assertEquals("注册成功", tap(reg, R.id.registration));
        assertTrue(reg.isFinishing());
        // the password goes as its MD5, 32 lower-case hex digits with leading zeros, of the UTF-8 bytes
        assertEquals("00047bcd7c6fff9764b89e0e726cb62f", state(phone).getString("password"));
        assertEquals("登录成功", login(phone, "密码223"));
        reg = registration(login);
        type(reg, R.id.userame, phone);
        type(reg, R.id.pse, "x");
        type(reg, R.id.code, "123456");
        // The duplicate phone is what gets reported, although no code was requested for this
        // attempt.
        assertEquals("手机号已被注册", tap(reg, R.id.registration));
    }

    /**
     * The title bar's right item opens the registration screen, which next picks up.
     */
    private static Activity registration(Activity login) throws Exception {
        ((TitleBar) login.findViewById(R.id.titlebar)).getRightTitle().performClick();
        return next(login);
    }

    @Test
    public void forgottenPassword() throws Exception {
        startApp();
        String phone = newUser("123456");
        Activity login = screen(LoginFragment.class, null);
        login.findViewById(R.id.forgettext).performClick();
        Activity forget = next(login);
        type(forget, R.id.userame, phone);
        assertEquals("发送验证码成功,请注意查收", tap(forget, R.id.getcode));
        type(forget, R.id.pse, "654321");
        type(forget, R.id.code, Backend.smsCode(phone));
        assertEquals("密码设置成功", tap(forget, R.id.registration));
        assertTrue(forget.isFinishing());
        // After the reset the old password is refused and only the new one works.
        assertEquals("手机号或密码错误", login(phone, "123456"));
        assertEquals("登录成功", login(phone, "654321"));
    }

    @Test
    public void qqAndWechat() throws Exception {
        HfApplication app = (HfApplication) startApp().getApplication();
        // nanoTime suffixes keep the open ids unique across runs.
        String wx = "wx" + System.nanoTime(), qq = "qq" + System.nanoTime(), wxPhone = freePhone();
        Backend.post("/api/user/getverify", "phonenumber", wxPhone, "type", "1");
        // Binds the wx open id to a phone account through the stub API, so the wechat login below
        // finds that account.
        Backend.post("/api/user/regedit", "phonenumber", wxPhone, "password", "0", "wxopenid", wx,
                "checkcode", Backend.smsCode(wxPhone));
        Activity login = screen(LoginFragment.class, null);
        // With no account property set, the tencent login ends as cancelled.
        assertEquals(app.getString(R.string.auth_cancel), tap(login, R.id.tencent));
        System.setProperty("stub.wechat.account", wx + ",微信昵称,http://www.shop.example/images/wx.png");
        assertEquals("登录成功", tap(login, R.id.wechat));
        assertTrue(login.isFinishing());
        assertEquals(wxPhone, app.getCurrentUser().getPhonenumber());
        assertEquals("微信昵称", app.getCurrentUser().getNickname());
        // an open id no account is bound to: registration binds it
        System.setProperty("stub.qq.account", qq + ",QQ昵称,http://www.shop.example/images/qq.png");
        login = screen(LoginFragment.class, null);
        // An open id with no bound account is refused, and a registration screen opens, which
        // next(login) picks up.
        assertEquals("绑定关系不存在，请与手机号绑定注册", tap(login, R.id.tencent));
        String phone = freePhone();
        assertEquals("注册成功", register(next(login), phone, "123456"));
        // Registering from that screen binds the pending qq open id to the new phone, so the same
        // login then succeeds.
        assertEquals(qq, new JSONObject(Backend.get("/stub/state?phone=" + phone)).getString("qqopenid"));
        assertEquals("登录成功", tap(login, R.id.tencent));
        assertEquals(phone, app.getCurrentUser().getPhonenumber());
    }
}
