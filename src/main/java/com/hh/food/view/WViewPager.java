/*
 * A ViewPager subclass that only adds the constructor used when inflating from XML.
 */
package com.hh.food.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 滚动图的ViewPager
 */
public class WViewPager extends ViewPager {

    public WViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
