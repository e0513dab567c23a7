// Stand-in for Baidu LBS key check's com.baidu.lbsapi.auth.LBSAuthManagerListener.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
