// Stand-in for Baidu navigation SDK's com.baidu.navisdk.BNaviEngineManager.
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
