/*
 * Binds Jrtj goods into item_goods rows: image, goods name, merchant name, and the pay price
 * beside the menu price drawn struck through.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Jrtj;
import com.selbevia.app.R;

/**
 * 今日推荐的商品
 */
public class JrtjListAdapter extends BaseListAdapter<Jrtj> {

	/**
	 * RecentViewAdapter calls this constructor, so changes here affect it as well.
	 */
	public JrtjListAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Jrtj item) {
		showImage(holder.image, item.getImageurl());
		holder.name.setText(item.getGoodsname());
		holder.info.setText(item.getMerchantname());
		showPrices(holder, item.getPayprice(), item.getMenuprice());
	}
}
