/*
 * Binds SearchResult entries, which may be goods or merchants, into item_goods rows, and fills or
 * clears every text view on each bind.
 */
package com.hh.food.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.hh.food.model.SearchResult;
import com.selbevia.app.R;

import java.util.List;

/**
 * 搜索结果（商品或商家）；按距离排序（type为"5"）时显示距离
 */
public class SearchListAdapter extends BaseListAdapter<SearchResult> {

	/**
	 * The sort type code. It stays null after the one-argument constructor, and then distance is
	 * never shown.
	 */
	private String type;

	public SearchListAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	public SearchListAdapter(Context context, List<SearchResult> list, String type) {
		this(context);
		// Assigned directly instead of through setList, so no change notification is sent.
		this.list = list;
		this.type = type;
	}

	@Override
	protected void bind(ViewHolder holder, int position, SearchResult item) {
		showImage(holder.image, item.getImageurl());
		// Goods results show the goods name; when it is null or empty, the merchant name is shown
		// instead.
		holder.name.setText(TextUtils.isEmpty(item.getGoodsname()) ? item.getMerchantname() : item.getGoodsname());
		showStar(holder.star, item.getStar());
		holder.info.setText(item.getMerchantname());
		// An empty price shows nothing rather than a bare prefix.
		holder.price.setText(TextUtils.isEmpty(item.getPayprice()) ? "" : price(item.getPayprice()));
		// Cleared on every other bind so that recycled rows do not keep a distance.
		holder.extra.setText("5".equals(type) ? item.getDistance() : "");
	}
}
