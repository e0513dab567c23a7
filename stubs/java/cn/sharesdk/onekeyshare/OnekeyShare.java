// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: show() records the share in SHARED and reports it complete.
package cn.sharesdk.onekeyshare;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.content.Context;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Nothing is shown or sent, unlike ShareSDK's share menu: show() appends this object's own params
 * map to SHARED and, if a callback is set, calls its onComplete at once; several setters do
 * nothing.
 */
public class OnekeyShare {
	/** 已分享的内容 (title, text, url, titleUrl, siteUrl, site, imageUrl, comment, platform, ...), 最近的在最后 */
	public static final List<HashMap<String, Object>> SHARED = new ArrayList<HashMap<String, Object>>();
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setLatitude(float latitude) {
		params.put("latitude", latitude);
	}

	public void setLongitude(float longitude) {
		params.put("longitude", longitude);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void addHiddenPlatform(String platform) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareFromQQAuthSupport(boolean support) {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setDialogMode() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		SHARED.add(params);
		if (callback != null) {
			Platform platform = ShareSDK.getPlatform(context, (String) params.get("platform"));
			callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
