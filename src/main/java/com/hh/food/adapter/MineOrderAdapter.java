/*
 * Binds Order records into item_record rows: goods name, formatted amount, merchant name, quantity
 * and creation time.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Order;
import com.selbevia.app.R;

/**
 * 我的订单
 */
public class MineOrderAdapter extends BaseListAdapter<Order> {

	public MineOrderAdapter(Context context) {
		super(context, R.layout.item_record);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Order item) {
		holder.name.setText(item.getGoodsname());
		holder.price.setText(price(item.getAmount()));
		holder.info.setText(item.getMerchantname());
		// The quantity is prefixed with "x", so a number of 3 shows "x3".
		holder.extra.setText("x" + item.getNumber());
		holder.date.setText(item.getCreatetime());
	}
}
