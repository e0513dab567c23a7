/*
 * Logs a successful Volley JSON response and hands it to an optional ISuccessResponseHandler,
 * logging instead of propagating anything the handler throws.
 */
package com.galreza.net.listener;

import com.android.volley.Response;
import com.galreza.uitls.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSuccessListener<T> implements Response.Listener<JSONObject> {
    private ISuccessResponseHandler<JSONObject> responseHandler = null;

    public BaseSuccessListener() {
    }

    public BaseSuccessListener(ISuccessResponseHandler<JSONObject> responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // toString(3) pretty-prints with a 3-space indent; if it throws JSONException the
            // handler is skipped and only a stack trace is printed.
            LogUtil.d("NET", "返回成功", response.toString(3));
            if (responseHandler != null) {
                try {
                    responseHandler.success(response);
                } catch (Exception e) {
                    LogUtil.e("NET", "网络错误", e);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
