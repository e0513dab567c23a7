/*
 * Sends the same parameter map as its parent, but as a multipart body. The body is built once in
 * the constructor with the HttpMime builder, and the JSON parsing of the reply is inherited
 * unchanged. getBodyContentType and getBody both read that single entity, so the header and the
 * bytes agree.
 */
package com.galreza.net;

import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

/**
 * 以multipart/form-data提交参数，返回结果解析为JSONObject
 */
public class StringJsonObjectMutilPartRequest extends StringJsonObjectRequest {
	private final HttpEntity mEntity;

	public StringJsonObjectMutilPartRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, params, listener, errorListener);
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Each pair becomes a text part with the UTF-8 charset. params is dereferenced here,
			// so it must be non-null.
			builder.addTextBody(entry.getKey(), entry.getValue(), ContentType.create("text/plain", "UTF-8"));
		}
		mEntity = builder.build();
	}

	@Override
	public String getBodyContentType() {
		// The header must come from the entity so that it names the same generated boundary that
		// separates the parts written by getBody.
		return mEntity.getContentType().getValue();
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			mEntity.writeTo(bos);
		} catch (IOException e) {
			// getBody cannot declare IOException, so the error is wrapped unchecked.
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}
}
