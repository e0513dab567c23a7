/*
 * Volley request that sends a field map as form parameters and turns the reply body into a
 * JSONObject for the listener. parseNetworkResponse does the decoding, and deliverResponse then
 * receives its successful result. Failures go to the error listener passed to the parent.
 */
package com.galreza.net;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

/**
 * 以表单字段提交参数，返回结果解析为JSONObject
 */
public class StringJsonObjectRequest extends Request<JSONObject> {
	private final Map<String, String> mParams;
	private final Response.Listener<JSONObject> mListener;

	public StringJsonObjectRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mParams = params;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley's default getBody form-encodes this map for methods that carry a body.
		return mParams;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset named in the Content-Type header, falling back to UTF-8
			// when the header names none.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
}
