/*
 * PagerAdapter whose pages are ready-made Views kept in one list. Each page's key object is the
 * View itself, added to the pager when the page is instantiated and removed when it is destroyed.
 */
package com.hh.food.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 以一组View为页面的PagerAdapter
 */
public class BasePageAdapter extends PagerAdapter {

	private List<View> list = new ArrayList<View>();

	public List<View> getList() {
		// Returns the live list, so changes made through it are not followed by
		// notifyDataSetChanged.
		return list;
	}

	public void appendToList(List<? extends View> views) {
		// Only appends, so pages already present keep their positions.
		list.addAll(views);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the View itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		// A View can have only one parent. destroyItem removes it so the same page can be added
		// again later.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
