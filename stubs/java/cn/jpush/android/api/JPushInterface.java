// Stand-in for JPush's cn.jpush.android.api.JPushInterface: accepts the calls, pushes nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
