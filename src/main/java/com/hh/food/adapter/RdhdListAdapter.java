/*
 * Binds Rdhd activities into item_goods rows with the avatar image, title, summary and creation
 * time, the same fields CultureAdapter shows.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Rdhd;
import com.selbevia.app.R;

/**
 * 热点活动
 */
public class RdhdListAdapter extends BaseListAdapter<Rdhd> {

	public RdhdListAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Rdhd item) {
		showImage(holder.image, item.getAvatar());
		holder.name.setText(item.getTitle());
		holder.info.setText(item.getSummary());
		holder.extra.setText(item.getCreatetime());
	}
}
