/*
 * Adds only the inflation constructor to ListViewExt, so it measures to full row height too.
 */
package com.hh.food.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 首页ScrollView中的列表，显示全部行
 */
public class ListViewinScrollView extends ListViewExt {

    public ListViewinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
