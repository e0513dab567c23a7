// Stand-in for ShareSDK's WeChat platform (cn.sharesdk.wechat.friends.Wechat); account from system property stub.wechat.account.
package cn.sharesdk.wechat.friends;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {
	public static final String NAME = "Wechat";

	@Override
	protected HashMap<String, Object> userInfo(String id, String name, String icon) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("openid", id);
		res.put("nickname", name);
		res.put("headimgurl", icon);
		return res;
	}
}
