/*
 * Shows each Category's name in an item_text row.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Category;
import com.selbevia.app.R;

import java.util.List;

/**
 * 搜索页的分类列表
 */
public class CategoryAdapter extends BaseListAdapter<Category> {

	public CategoryAdapter(Context context, List<Category> list) {
		super(context, R.layout.item_text);
		// Uses the caller's list directly instead of going through setList, so no change
		// notification is sent.
		this.list = list;
	}

	@Override
	protected void bind(ViewHolder holder, int position, Category item) {
		holder.name.setText(item.getCategoryname());
	}
}
