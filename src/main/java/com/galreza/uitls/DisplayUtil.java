/*
 * Returns the size of the Activity's default display in pixels as a Point, with x as the width and
 * y as the height.
 */
package com.galreza.uitls;

import android.app.Activity;
import android.graphics.Point;

public class DisplayUtil {

	/** 窗口的宽高 */
	public static Point getWindowPoint(Activity activity) {
		Point point = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(point);
		return point;
	}
}
