/*
 * Shared base for the app's list adapters. It holds the item list, inflates one row layout per
 * adapter, and caches each row's child views in a ViewHolder stored as the row's tag. getView
 * reuses a recycled row when one is passed in and then calls the subclass's bind, which only fills
 * in the data. Helper methods load images through the shared image loader, prefix prices with the
 * rgb string resource, and show ratings.
 */
package com.hh.food.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.hh.food.uitl.ImageLoaderUtil;
import com.hh.food.uitl.NumberUtil;
import com.selbevia.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器的公共部分：数据集合、行布局的复用（ViewHolder）和常用的绑定方法
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Context context;
	/**
	 * Subclasses may assign this directly. getCount and getItem read it on every call.
	 */
	protected List<T> list;
	private int layout;

	public BaseListAdapter(Context context, int layout) {
		this.context = context;
		this.layout = layout;
		// Starts empty so that getCount is 0 before any data arrives.
		this.list = new ArrayList<T>();
	}

	public void setList(List<T> list) {
		// A null argument is replaced with an empty list so getCount can always call size(). The
		// caller's list is kept rather than copied, so later changes to it appear after the next
		// notifyDataSetChanged.
		this.list = list != null ? list : new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when the data shifts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the ListView adds the row itself; parent still
			// supplies the layout params.
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bind runs on every call, for new and recycled rows alike. It must therefore set every
		// value a row shows, or a recycled row keeps the previous item's values.
		bind(holder, position, getItem(position));
		return convertView;
	}

	protected abstract void bind(ViewHolder holder, int position, T item);

	protected void showImage(ImageView image, String url) {
		ImageLoaderUtil.getImageLoader().displayImage(url, image, ImageLoaderUtil.getDefDsiImgOpt());
	}

	protected String price(String price) {
		// The rgb string comes first, followed by the price that NumberUtil.getTwoDecimals formats
		// from the raw text.
		return context.getString(R.string.rgb) + NumberUtil.getTwoDecimals(price);
	}

	/** 现价和划掉的原价 */
	protected void showPrices(ViewHolder holder, String payprice, String menuprice) {
		holder.price.setText(price(payprice));
		holder.oldprice.setText(price(menuprice));
		// Sets the paint flags outright, adding the strike-through line while keeping
		// anti-aliasing.
		holder.oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
	}

	protected void showStar(RatingBar star, String value) {
		// The bar is forced visible on every bind, so recycled rows show it as well.
		star.setVisibility(View.VISIBLE);
		// Null or empty text counts as 0 stars. Other text goes through Float.parseFloat, so "3.5"
		// shows three and a half stars and text that is not a number throws NumberFormatException.
		star.setRating(value == null || value.length() == 0 ? 0 : Float.parseFloat(value));
	}

	/** 各行布局（item_*.xml）中的控件，布局中没有的为null */
	static class ViewHolder {
		ImageView image;
		TextView name, info, price, oldprice, extra, date;
		RatingBar star;
		Button buy;

		/**
		 * The views are looked up once per inflated row, and bind then reads these fields instead
		 * of searching the row again.
		 */
		ViewHolder(View v) {
			image = (ImageView) v.findViewById(R.id.item_image);
			name = (TextView) v.findViewById(R.id.item_name);
			info = (TextView) v.findViewById(R.id.item_info);
			price = (TextView) v.findViewById(R.id.item_price);
			oldprice = (TextView) v.findViewById(R.id.item_oldprice);
			extra = (TextView) v.findViewById(R.id.item_extra);
			date = (TextView) v.findViewById(R.id.item_date);
			star = (RatingBar) v.findViewById(R.id.item_star);
			buy = (Button) v.findViewById(R.id.item_buy);
		}
	}
}
