/*
 * Binds Mswh articles into item_goods rows showing the avatar image, title, summary and creation
 * time; no prices or stars are set.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Mswh;
import com.selbevia.app.R;

/**
 * 美食文化
 */
public class CultureAdapter extends BaseListAdapter<Mswh> {

	public CultureAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Mswh item) {
		showImage(holder.image, item.getAvatar());
		holder.name.setText(item.getTitle());
		holder.info.setText(item.getSummary());
		// The time string is shown exactly as the model gives it.
		holder.extra.setText(item.getCreatetime());
	}
}
