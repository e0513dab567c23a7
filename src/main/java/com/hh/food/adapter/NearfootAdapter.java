/*
 * Binds nearby Fjms merchants into item_goods rows with image, name, star rating, address and
 * distance.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Fjms;
import com.selbevia.app.R;

/**
 * 附近美食的商家
 */
public class NearfootAdapter extends BaseListAdapter<Fjms> {

	public NearfootAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Fjms item) {
		showImage(holder.image, item.getImageurl());
		holder.name.setText(item.getMerchantname());
		showStar(holder.star, item.getStar());
		holder.info.setText(item.getMerchantadress());
		// The distance string is shown as the model gives it, without formatting.
		holder.extra.setText(item.getDistance());
	}
}
