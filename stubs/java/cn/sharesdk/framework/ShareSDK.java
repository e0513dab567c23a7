// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: the platforms by name (QQ, Wechat and the registered ones).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	private static final Map<String, Class<? extends Platform>> PLATFORMS = new HashMap<String, Class<? extends Platform>>();
	static {
		PLATFORMS.put(QQ.NAME, QQ.class);
		PLATFORMS.put(Wechat.NAME, Wechat.class);
	}

	/**
	 * Empty in this stub, where ShareSDK sets itself up for the app.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}

	public static void setConnTimeout(int timeout) {
	}

	public static void setReadTimeout(int timeout) {
	}

	public static void registerPlatform(Class<? extends CustomPlatform> platform) {
		PLATFORMS.put(platform.getSimpleName(), platform);
	}

	public static Platform getPlatform(Context context, String name) {
		Class<? extends Platform> c = PLATFORMS.get(name);
		try {
			return c == null ? null : c.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
