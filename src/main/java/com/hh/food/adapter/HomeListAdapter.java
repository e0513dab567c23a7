/*
 * Binds Tjsp goods into item_goods rows: image, goods name, merchant name, and the pay price
 * beside a struck-through menu price.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Tjsp;
import com.selbevia.app.R;

/**
 * 首页的推荐商品
 */
public class HomeListAdapter extends BaseListAdapter<Tjsp> {

	public HomeListAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Tjsp item) {
		showImage(holder.image, item.getImageurl());
		holder.name.setText(item.getGoodsname());
		holder.info.setText(item.getMerchantname());
		// showPrices formats both prices through price(), so both carry the same prefix.
		showPrices(holder, item.getPayprice(), item.getMenuprice());
	}
}
