// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {
	String userId, userName, userIcon;
	long expiresTime;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public long getExpiresIn() {
		return userId == null ? 0 : 7776000;
	}

	public long getExpiresTime() {
		return expiresTime;
	}

	/**
	 * Always null in this stub, unlike ShareSDK, which gives the platform's name.
	 */
	public String getPlatformNname() {
		return null;
	}

	public int getPlatformVersion() {
		return 1;
	}
}
