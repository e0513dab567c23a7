// Stands in for com.handmark.pulltorefresh.library.VerticalScrollView of the modified Pull-To-Refresh
// library the app was built with (the served 2.1.1 does not have it): a plain vertical ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {

	public VerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
