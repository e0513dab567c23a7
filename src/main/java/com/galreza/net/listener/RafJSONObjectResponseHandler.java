/*
 * Unwraps a JSON reply envelope parsed by RafResponseJSONObjcet: a reply without a result key
 * becomes 服务异常, a failed result forwards the envelope's error message, and a successful one passes
 * its result object to processResult and then to the success handler. Exceptions from
 * processResult or either handler propagate to whoever calls success.
 */
package com.galreza.net.listener;

import com.galreza.net.RafResponseJSONObjcet;

import org.json.JSONObject;

public abstract class RafJSONObjectResponseHandler implements ISuccessResponseHandler<JSONObject> {
    protected IErrorResponseHandler<String> errorHandler = null;
    protected ISuccessResponseHandler<Object> successHandler = null;

    public RafJSONObjectResponseHandler() {
    }

    public RafJSONObjectResponseHandler(ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
        this.errorHandler = errorHandler;
        this.successHandler = successHandler;
    }

    @Override
    public void success(JSONObject retObj) throws Exception {
        if (retObj != null) {
            RafResponseJSONObjcet jsonResponse = new RafResponseJSONObjcet();
            // With no result key and no error handler, control falls to the else branch and the
            // envelope is still parsed.
            if (!retObj.has("result") && errorHandler != null) {
                errorHandler.error("服务异常");
            } else {
                jsonResponse.fromJsonObject(retObj);
                if (jsonResponse.isResult()) {
                    // 成功
                    JSONObject resultJson = null;
                    // If the result is not a JSONObject, processResult is skipped and the success
                    // handler receives null.
                    if (jsonResponse.getResultJson() instanceof JSONObject) {
                        resultJson = (JSONObject) jsonResponse.getResultJson();
                        processResult(resultJson);
                    }

                    if (successHandler != null) {
                        successHandler.success(resultJson);
                    }
                } else if (errorHandler != null) {
                    errorHandler.error(jsonResponse.getErrMsg());
                }
            }
        }
    }

    public abstract void processResult(JSONObject resultJson) throws Exception;


}
