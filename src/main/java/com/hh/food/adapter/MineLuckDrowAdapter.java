/*
 * Binds Testimonial prize records into item_record rows, showing only the prize name and creation
 * time.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Testimonial;
import com.selbevia.app.R;

/**
 * 我的抽奖记录
 */
public class MineLuckDrowAdapter extends BaseListAdapter<Testimonial> {

	public MineLuckDrowAdapter(Context context) {
		super(context, R.layout.item_record);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Testimonial item) {
		holder.name.setText(item.getPrizename());
		holder.date.setText(item.getCreatetime());
	}
}
