package com.galreza.uitls;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {
    public static void msgShow(Context context, String strMsgContent, int length) {
        if (!TextUtils.isEmpty(strMsgContent)) {
            Toast.makeText(context, strMsgContent, length).show();
        }
    }

    /**
     * Each call starts a new thread that never ends, because Looper.loop runs until the looper is
     * quit, which nothing here does.
     */
    public static void msgShowInThread(final Context context, final String strMsgContent, final int length) {
        new Thread() {
            @Override
            public void run() {
                // a Toast needs a Looper on the calling thread
                Looper.prepare();
                // Unlike msgShow, empty or null text is not filtered out here.
                Toast.makeText(context, strMsgContent, length).show();
                Looper.loop();
            }

        }.start();
    }
}
