package com.galreza.uitls;

import android.content.Context;
import android.os.Handler;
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
     * Each call starts a new thread; its looper is quit once the toast has been shown and hidden,
     * and the thread then ends.
     */
    public static void msgShowInThread(final Context context, final String strMsgContent, final int length) {
        new Thread() {
            @Override
            public void run() {
                // a Toast needs a Looper on the calling thread
                Looper.prepare();
                // Unlike msgShow, empty or null text is not filtered out here.
                Toast.makeText(context, strMsgContent, length).show();
                // 提示显示(长3.5秒，短2秒)并隐藏后退出Looper
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                }, length == Toast.LENGTH_LONG ? 4500 : 3000);
                Looper.loop();
            }

        }.start();
    }
}
