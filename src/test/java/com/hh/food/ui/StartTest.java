package com.hh.food.ui;

import static org.junit.Assert.assertTrue;

import com.hh.food.testsupport.AppTest;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startOpensHomeTabsFilledFromBackEnd() throws Exception {
        final HomeFragmentActivity home = startApp();
        String shown = until(() -> texts(home).contains("签到") ? texts(home) : null);
        System.out.println(texts(home));
        assertTrue(shown, shown.contains("首页"));
    }
}
