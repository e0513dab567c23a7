/*
 * Binds each Save entry into an item_goods row: image by URL, merchant name, star rating and
 * merchant address.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Save;
import com.selbevia.app.R;

/**
 * 我的收藏
 */
public class ConnectionAdapter extends BaseListAdapter<Save> {

	public ConnectionAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Save item) {
		// The image loads through the shared loader with its default display options.
		showImage(holder.image, item.getImageurl());
		holder.name.setText(item.getMerchantname());
		showStar(holder.star, item.getStar());
		holder.info.setText(item.getMerchantadress());
	}
}
