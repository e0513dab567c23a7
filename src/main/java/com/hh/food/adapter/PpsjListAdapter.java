/*
 * Binds Ppsj merchants into item_goods rows with image, merchant name and description; the price,
 * star and extra views are not set.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Ppsj;
import com.selbevia.app.R;

/**
 * 品牌商家
 */
public class PpsjListAdapter extends BaseListAdapter<Ppsj> {

	public PpsjListAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Ppsj item) {
		showImage(holder.image, item.getImageurl());
		holder.name.setText(item.getMerchantname());
		holder.info.setText(item.getMerchantdescription());
	}
}
