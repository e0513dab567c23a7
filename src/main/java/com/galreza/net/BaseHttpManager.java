/*
 * Lazily creates one shared singleton that owns a single Volley RequestQueue. The queue is built
 * on the first request() call from the application context, so it does not hold on to the caller's
 * Activity.
 */
package com.galreza.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 请求队列：整个应用共用一个，由application context创建一次
 */
public class BaseHttpManager {
	private static BaseHttpManager instance;
	private RequestQueue mQueue;

	public static synchronized BaseHttpManager getInstance() {
		if (instance == null) {
			instance = new BaseHttpManager();
		}
		return instance;
	}

	/**
	 * Synchronized so that two threads making the first request cannot each build a queue. Later
	 * calls only add to the existing queue.
	 */
	public synchronized void request(Context context, Request<?> request) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mQueue.add(request);
	}
}
