/*
 * Starts an activity by explicit intent, doing nothing when either argument is null, and looks up
 * a string resource by id.
 */
package com.galreza.uitls;

import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

    public static void gotoActivity(Context fromActivity, Class<?> toActivity) {
        if (fromActivity != null && toActivity != null) {
            Intent i = new Intent(fromActivity, toActivity);
            fromActivity.startActivity(i);
        }
    }

    public static String getStringByRid(Context context, int rid) {
        return context.getResources().getString(rid);
    }

}
