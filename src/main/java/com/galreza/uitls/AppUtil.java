/*
 * Reads this app's own PackageInfo from the PackageManager and exposes its version code, version
 * name and package name. If the lookup fails, the results fall back to 0 for the code and an empty
 * string for the name instead of throwing.
 */
package com.galreza.uitls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 应用版本信息（取自PackageInfo）
 */
public class AppUtil {

	private static PackageInfo getPackageInfo(Context context) throws NameNotFoundException {
		// Flags 0 requests only the basic record, which already holds the version fields.
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	}

	public static int getMobileVerCode(Context context) {
		try {
			return getPackageInfo(context).versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	public static String getMobileVerName(Context context) {
		try {
			return getPackageInfo(context).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
