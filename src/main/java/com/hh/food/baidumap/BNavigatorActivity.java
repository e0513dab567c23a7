/*
 * Shows the start and end names and coordinates from the launching Intent's extras in a single
 * TextView.
 */
package com.hh.food.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 导航页: 显示导航SDK交来的路线 (起点, 终点的名称和坐标)
 */
public class BNavigatorActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle route = getIntent().getExtras();
		TextView text = new TextView(this);
		// A missing coordinate reads as 0.0 through getDouble, and a missing name prints as "null"
		// in the concatenation.
		text.setText("起点: " + route.getString("start_name") + " (" + route.getDouble("start_lat") + ", "
				+ route.getDouble("start_lng") + ")\n终点: " + route.getString("end_name") + " ("
				+ route.getDouble("end_lat") + ", " + route.getDouble("end_lng") + ")");
		setContentView(text);
	}
}
