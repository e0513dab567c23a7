/*
 * Shows each non-null error message as a long toast in the Context given at construction; null
 * messages are dropped silently.
 */
package com.galreza.net.listener;

import android.content.Context;
import android.widget.Toast;

import com.galreza.uitls.ToastUtil;

public class ToastErrorResponseHandler implements IErrorResponseHandler<String> {

    private Context context = null;

    public ToastErrorResponseHandler(Context context) {
        this.context = context;
    }

    @Override
    public void error(String errMsg) throws Exception {
        if (errMsg != null) {
            ToastUtil.msgShow(context, errMsg, Toast.LENGTH_LONG);
        }
    }
}
