/*
 * Shows each Category2's name in an item_text row. The list starts empty and data arrives later
 * through setList.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Category2;
import com.selbevia.app.R;

/**
 * 搜索页的排序方式列表
 */
public class CategoryAdapter2 extends BaseListAdapter<Category2> {

	public CategoryAdapter2(Context context) {
		super(context, R.layout.item_text);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Category2 item) {
		holder.name.setText(item.getCategoryname());
	}
}
