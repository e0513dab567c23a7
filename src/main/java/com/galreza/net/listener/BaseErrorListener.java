/*
 * Turns a Volley request failure into a short Chinese message, logs it under the NET tag and
 * passes it to an optional IErrorResponseHandler. The message is chosen by the error's subtype,
 * falling back to the error's own message, and anything the handler throws is logged instead of
 * propagated.
 */
package com.galreza.net.listener;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.galreza.uitls.LogUtil;

public class BaseErrorListener implements Response.ErrorListener {
    private IErrorResponseHandler<String> resultHandler = null;

    public BaseErrorListener() {
    }

    public BaseErrorListener(IErrorResponseHandler<String> resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onErrorResponse(VolleyError err) {
        // A null error is ignored: nothing is logged and no handler runs.
        if (err != null) {
            String errMsg = getErrStringByError(err);
            LogUtil.e("NET", "网络错误", errMsg);
            if (resultHandler != null) {
                try {
                    resultHandler.error(errMsg);
                } catch (Exception e) {
                    LogUtil.e("NET", "网络错误", e);
                }
            }
        }
    }

    private String getErrStringByError(VolleyError err) {
        String errMsg = err.getMessage();
        // Branch order matters: NoConnectionError extends Volley's NetworkError, so it is tested
        // first to get 连接错误. Unmatched subtypes keep getMessage(), which may be null.
        if (err instanceof TimeoutError) {
            errMsg = "连接超时";
        } else if (err instanceof NoConnectionError) {
            errMsg = "连接错误";
        } else if (err instanceof NetworkError) {
            errMsg = "网络错误";
        } else if (err instanceof ParseError) {
            errMsg = "网络错误";
        } else if (err instanceof ServerError) {
            errMsg = "服务异常";
        } else if (err instanceof AuthFailureError) {
            errMsg = "服务异常";
        }
        return errMsg;
    }
}
