/*
 * Binds Integral records into item_record rows: the description, the points in the price view, and
 * the date.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Integral;
import com.selbevia.app.R;

/**
 * 我的积分记录
 */
public class UserScoreApdater extends BaseListAdapter<Integral> {

	public UserScoreApdater(Context context) {
		super(context, R.layout.item_record);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Integral item) {
		holder.name.setText(item.getDescription());
		// Points are shown as given, without the price() prefix.
		holder.price.setText(item.getIntegral());
		holder.date.setText(item.getDate());
	}
}
