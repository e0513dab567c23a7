/*
 * Forwards version-name lookups to AppUtil, so it returns an empty string when the package lookup
 * fails.
 */
package com.galreza.uitls;

import android.content.Context;

public class AppUtils {

	public static String getVersionName(Context context) {
		return AppUtil.getMobileVerName(context);
	}
}
