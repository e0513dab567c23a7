/*
 * Binds Commentlist reviews into item_record rows with the reviewer's nickname, star rating,
 * content and creation time.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Commentlist;
import com.selbevia.app.R;

/**
 * 商家、商品的评论
 */
public class ShoppingDetailsAdapter extends BaseListAdapter<Commentlist> {

	public ShoppingDetailsAdapter(Context context) {
		super(context, R.layout.item_record);
	}

	@Override
	protected void bind(ViewHolder holder, int position, Commentlist item) {
		holder.name.setText(item.getNickname());
		// A review with no star value shows zero stars.
		showStar(holder.star, item.getStar());
		holder.info.setText(item.getContent());
		holder.date.setText(item.getCreatetime());
	}
}
