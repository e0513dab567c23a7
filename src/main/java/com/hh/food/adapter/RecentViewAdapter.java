/*
 * Inherits JrtjListAdapter unchanged, so its rows bind Jrtj items.
 */
package com.hh.food.adapter;

import android.content.Context;

/**
 * 最近浏览的商品，与今日推荐同样显示
 */
public class RecentViewAdapter extends JrtjListAdapter {

	public RecentViewAdapter(Context context) {
		super(context);
	}
}
