/*
 * Lists Aera names in item_text rows and colors each row by its select flag.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Aera;
import com.selbevia.app.R;

/**
 * 首页标题的区县选择，选中的区县高亮
 */
public class HomeCityAdapter extends BaseListAdapter<Aera> {

	public HomeCityAdapter(Context context) {
		super(context, R.layout.item_text);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Aera item) {
		holder.name.setText(item.getAeraname());
		// The color is set on every bind, so a recycled row never keeps the highlight of an
		// earlier selected item.
		holder.name.setTextColor(item.isSelect() ? 0xffff6600 : 0xff333333);
	}
}
