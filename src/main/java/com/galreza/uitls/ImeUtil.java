/*
 * Hides the soft keyboard from an activity's window by passing the decor root view's window token
 * to InputMethodManager, with no flags.
 */
package com.galreza.uitls;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ImeUtil {
    public static void hideIme(Activity activity) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView()
                .getRootView().getWindowToken(), 0);
    }
}
