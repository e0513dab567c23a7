package com.galreza.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.galreza.net.listener.BaseErrorListener;
import com.galreza.net.listener.BaseSuccessListener;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;

import java.util.Map;

import org.json.JSONObject;

/**
 * Volley request builders; each request is sent once, without caching, through the shared queue.
 */
public class HttpManager {

	//请求的超时时间（毫秒）
	private static final int SOCKET_TIMEOUT = 30000;
	
	/**
	 * get请求
	 * @param context
	 * @param url
	 * @param jsonBody
	 * @param successHandler
	 * @param errorHandler
	 */
	public static void get(Context context, String url, 
			JSONObject jsonBody,
			final ISuccessResponseHandler<JSONObject> successHandler,
			IErrorResponseHandler<String> errorHandler){

		//创建请求
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				jsonBody, new BaseSuccessListener(successHandler),
				new BaseErrorListener(errorHandler));
		//不使用缓存，默认
		request.setShouldCache(false);
		// RetryPolicy 请求超时设置
		RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f);
		request.setRetryPolicy(retryPolicy);
		//添加到请求队列
		BaseHttpManager.getInstance().request(context, request);
	}

	/**
	 * get请求
	 * @param context
	 * @param url
	 * @param jsonBody
	 * @param timeOut
	 * @param successHandler
	 * @param errorHandler
	 */
	public static void get(Context context, String url, 
			JSONObject jsonBody, int timeOut,
			final ISuccessResponseHandler<JSONObject> successHandler,
			IErrorResponseHandler<String> errorHandler){

		//创建请求
		JsonObjectRequest request = new JsonObjectRequest(Method.GET, url,
				jsonBody, new BaseSuccessListener(successHandler),
				new BaseErrorListener(errorHandler));
		//不使用缓存，默认
		request.setShouldCache(false);
		// RetryPolicy 请求超时设置
		RetryPolicy retryPolicy = new DefaultRetryPolicy(timeOut, 0, 1.0f);
		request.setRetryPolicy(retryPolicy);
		//添加到请求队列
		BaseHttpManager.getInstance().request(context, request);
	}
	
	
	/**
	 * multipart形式的post请求
	 * @param context
	 * @param url
	 * @param map
	 * @param successHandler
	 * @param errorHandler
	 */
	public static void mPost(Context context, String url, 
			Map<String, String> map,
			final ISuccessResponseHandler<JSONObject> successHandler,
			IErrorResponseHandler<String> errorHandler){
		
		//创建请求
		StringJsonObjectMutilPartRequest request = new StringJsonObjectMutilPartRequest(Method.POST, url,
				map, new BaseSuccessListener(successHandler),
				new BaseErrorListener(errorHandler));
		//不使用缓存，默认
		request.setShouldCache(false);
		// RetryPolicy 请求超时设置
		RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f);
		request.setRetryPolicy(retryPolicy);
		//添加到请求队列
		BaseHttpManager.getInstance().request(context, request);
	}

	/**
	 * post请求
	 * @param context
	 * @param endUrl
	 * @param requestParams
	 * @param successHandler
	 * @param errorHandler
	 */
	public static void post(Context context, String endUrl, 
			Map<String, String> requestParams,
			final ISuccessResponseHandler<JSONObject> successHandler,
			IErrorResponseHandler<String> errorHandler){
		//创建请求
		StringJsonObjectRequest request = new StringJsonObjectRequest(Method.POST,
				endUrl, requestParams,
				new BaseSuccessListener(successHandler),
				new BaseErrorListener(errorHandler));
		//不使用缓存，默认
		request.setShouldCache(false);
		// RetryPolicy 请求超时设置
		RetryPolicy retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f);
		request.setRetryPolicy(retryPolicy);
		//添加到请求队列
		BaseHttpManager.getInstance().request(context, request);
	}
	
	/**
	 * post请求
	 * @param context
	 * @param endUrl
	 * @param requestParams
	 * @param timeOut
	 * @param successHandler
	 * @param errorHandler
	 */
	public static void post(Context context, String endUrl, 
			Map<String, String> requestParams,
			int timeOut,
			final ISuccessResponseHandler<JSONObject> successHandler,
			IErrorResponseHandler<String> errorHandler){
		//创建请求
		StringJsonObjectRequest request = new StringJsonObjectRequest(Method.POST,
				endUrl, requestParams,
				new BaseSuccessListener(successHandler),
				new BaseErrorListener(errorHandler));
		//不使用缓存，默认
		request.setShouldCache(false);
		// RetryPolicy 请求超时设置
		RetryPolicy retryPolicy = new DefaultRetryPolicy(timeOut, 0, 1.0f);
		request.setRetryPolicy(retryPolicy);
		//添加到请求队列
		BaseHttpManager.getInstance().request(context, request);
	}
}
