// Stand-in for Baidu navigation SDK's com.baidu.navisdk.BaiduNaviManager: the engine starts at once, a launch hands the route on as a Bundle.
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardDir, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
		// Succeeds at once with status 0 and checks no key, unlike Baidu's engine.
		listener.engineInitStart();
		authListener.onAuthResult(0, "key校验成功");
		listener.engineInitSuccess();
	}

	/** 路线: start_*, end_* (lat, lng, name), coType, realNav, strategy */
	public void launchNavigator(Activity activity, double startLat, double startLng, String startName, double endLat,
			double endLng, String endName, int coType, boolean realNav, int strategy, OnStartNavigationListener listener) {
		Bundle b = new Bundle();
		b.putDouble("start_lat", startLat);
		b.putDouble("start_lng", startLng);
		b.putString("start_name", startName);
		b.putDouble("end_lat", endLat);
		b.putDouble("end_lng", endLng);
		b.putString("end_name", endName);
		b.putInt("coType", coType);
		b.putBoolean("realNav", realNav);
		b.putInt("strategy", strategy);
		listener.onJumpToNavigator(b);
	}
}
