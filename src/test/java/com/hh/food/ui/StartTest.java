package com.hh.food.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hh.food.testsupport.AppTest;
import com.hh.food.ui.base.HfApplication;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void signedInUserIsRestored() throws Exception {
        String phone = newUser("secret1");
        HfApplication app = (HfApplication) signIn(phone, "secret1").getApplication();
        app.removeUser(); // as after a restart: only the saved user is left
        startApp();
        assertEquals(phone, app.getUser_2().getPhonenumber());
    }

    @Test
    public void startOpensHomeTabsFilledFromBackEnd() throws Exception {
        final HomeFragmentActivity home = startApp();
        String shown = until(() -> texts(home).contains("签到") ? texts(home) : null);
        System.out.println(texts(home));
        assertTrue(shown, shown.contains("首页"));
    }
}
