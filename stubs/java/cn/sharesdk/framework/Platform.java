// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: sign-in uses the account in system property stub.<name>.account ("openid,nickname,iconUrl").
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	public String getName() {
		return getClass().getSimpleName();
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.userId != null;
	}

	public void removeAccount() {
		db.userId = db.userName = db.userIcon = null;
		db.expiresTime = 0;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	/**
	 * Ignores account and reads the user from a system property, reporting a cancel when none is
	 * set, where ShareSDK asks the platform itself.
	 */
	public void showUser(String account) {
		String setting = System.getProperty("stub." + getName().toLowerCase() + ".account");
		if (setting == null) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		String[] a = setting.split(",", 3);
		db.userId = a[0];
		db.userName = a[1];
		db.userIcon = a[2];
		db.expiresTime = System.currentTimeMillis() + db.getExpiresIn() * 1000;
		listener.onComplete(this, ACTION_USER_INFOR, userInfo(a[0], a[1], a[2]));
	}

	/** 平台返回的用户资料 (QQ 的字段名) */
	protected HashMap<String, Object> userInfo(String id, String name, String icon) {
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("ret", 0);
		res.put("nickname", name);
		res.put("figureurl", icon);
		res.put("figureurl_qq_2", icon);
		return res;
	}
}
