/*
 * Binds a merchant's GoodsList items into item_goods rows and makes each row's buy button visible.
 * Tapping the button packs the goods and merchant fields into a Bundle and starts
 * FragmentContainerActivity, naming MyOderDetail as the fragment it should host.
 */
package com.hh.food.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hh.food.model.GoodsList;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.user.MyOderDetail;
import com.selbevia.app.R;

/**
 * 商家某分类下的商品；行内的购买按钮打开提交订单页
 */
public class ShopfootAdapter extends BaseListAdapter<GoodsList> {

	public ShopfootAdapter(Context context) {
		super(context, R.layout.item_goods);
	}

	@Override
	protected void bind(ViewHolder holder, int position, final GoodsList item) {
		showImage(holder.image, item.getImageurl());
		holder.name.setText(item.getGoodsname());
		holder.info.setText(item.getMerchantname());
		showPrices(holder, item.getPayprice(), item.getMenuprice());
		holder.buy.setVisibility(View.VISIBLE);
		// A new listener replaces the old one on every bind, so a recycled row's button always
		// refers to the current item.
		holder.buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("merchantid", item.getMerchantid());
				bundle.putString("merchantname", item.getMerchantname());
				bundle.putString("goodsid", item.getGoodsid());
				bundle.putString("goodsname", item.getGoodsname());
				bundle.putString("price", item.getPayprice());
				bundle.putString("meraddress", item.getMerchantadress());
				bundle.putString("merPhone", item.getMerchantphonenumber());
				Intent intent = new Intent(context, FragmentContainerActivity.class);
				// The fragment class travels as its name string under FRAGMENT_NAME, and its
				// arguments travel under "bundle".
				intent.putExtra("FRAGMENT_NAME", MyOderDetail.class.getName());
				intent.putExtra("bundle", bundle);
				context.startActivity(intent);
			}
		});
	}
}
