/*
 * Wraps HTTP POST calls to the back end. getContent also stores each successful JSON body in the
 * local cache table before handing it on; the other three methods pass the handlers straight
 * through, so their responses are not cached.
 */
package com.hh.food.net;

import android.content.Context;

import com.galreza.dao.DaoHelper;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.CodeUtil;
import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.model.CommonCache;

import java.util.Map;

import org.json.JSONObject;

/**
 * 接口请求
 */
public class HttpInferaceFactory {

	/**
	 * 请求列表/详情数据：返回内容存入数据库缓存，键为 md5(url?k=v&k=v)（参数按map顺序），
	 * 再通知successHandler，页面的initData按同样的地址从缓存读取
	 */
	public static void getContent(final Context context, String url, Map<String, String> params,
			final ISuccessResponseHandler<Object> successHandler, IErrorResponseHandler<String> errorHandler) {
		// With params a=1 then b=2 the query becomes a=1&b=2; values are not URL-encoded, and an
		// empty map gives url plus a bare "?".
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
		}
		// Computed once before the request and captured as final, so the callback stores the body
		// under it when the response arrives.
		final String key = CodeUtil.md5(url + "?" + query);
		HttpManager.post(context, url, params, new ISuccessResponseHandler<JSONObject>() {
			@Override
			public void success(JSONObject retObj) throws Exception {
				DaoHelper helper = DaoHelper.getDaoHelper(context, CacheDaoHelper.class);
				// The helper is closed in finally even if saving throws; such a failure leaves
				// success before successHandler is called.
				try {
					((CacheDaoHelper) helper).saveCommonCahche(new CommonCache(key, retObj.toString()));
				} finally {
					helper.close();
				}
				successHandler.success(retObj);
			}
		}, errorHandler);
	}

	/**
	 * Login responses go straight to the caller and are never cached.
	 */
	public static void login(Context context, String url, Map<String, String> params,
			ISuccessResponseHandler<JSONObject> successHandler, IErrorResponseHandler<String> errorHandler) {
		HttpManager.post(context, url, params, successHandler, errorHandler);
	}

	/**
	 * 提交类请求（下单、评论、收藏、注册等），返回直接交给调用者
	 */
	public static void hasResponse(Context context, String url, Map<String, String> params,
			ISuccessResponseHandler<JSONObject> successHandler, IErrorResponseHandler<String> errorHandler) {
		HttpManager.post(context, url, params, successHandler, errorHandler);
	}

	/**
	 * 获取短信验证码
	 */
	public static void getVerfy(Context context, String url, Map<String, String> params,
			ISuccessResponseHandler<JSONObject> successHandler, IErrorResponseHandler<String> errorHandler) {
		HttpManager.post(context, url, params, successHandler, errorHandler);
	}
}
