/*
 * Standard header bar: each constructor inflates title_bar_layout into this horizontal
 * LinearLayout and caches its left, right and middle text and image views plus the background
 * layout for callers to fill in. Unlike SearchViewBar it gives the header a fixed height and
 * exposes a middle title TextView.
 */
package com.hh.food.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.app.R;

public class TitleBar extends LinearLayout implements ITitleBar{

	private int mHeight;
	private View mHeader;
	private TextView mLeftTextView;
	private TextView middleTextView;
	private TextView mRightTextView;
	private ImageView mLeftImgView;
	private ImageView middleImageView;
	private ImageView mRightImgView;

	private LinearLayout mLinearlayout;

	/**
	 * All three constructors end in the same initView, so the bar behaves the same whether built
	 * in code or from XML.
	 */
	public TitleBar(Context context) {
		super(context);
		initView(context);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// 设置水平方向显示
		setOrientation(HORIZONTAL);
		// With a null parent the layout root's size attributes are dropped, so full width and the
		// title_hight dimension are set explicitly.
		mHeader=LayoutInflater.from(context).inflate(R.layout.title_bar_layout, null);
		mHeader.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.title_hight)));
		addView(mHeader);
		// Lookups go through mHeader, so they work as soon as it is inflated; initViews depends on
		// mHeader being assigned first.
		initViews();
	}

	private void initViews() {
		mLeftTextView = (TextView) findViewIdByParentView(R.id.header_left_text);
		mLeftImgView = (ImageView) findViewIdByParentView(R.id.header_left_image);
		mRightTextView = (TextView) findViewIdByParentView(R.id.header_right_text);
		mRightImgView = (ImageView) findViewIdByParentView(R.id.header_right_image);
		middleTextView = (TextView) findViewIdByParentView(R.id.header_title);
		middleImageView = (ImageView) findViewIdByParentView(R.id.header_image);
		mLinearlayout = (LinearLayout) findViewIdByParentView(R.id.title_linearlayout);
	}

	/**
	 * Returns null when the id is absent from the inflated layout, so a getter can yield null.
	 */
	private View findViewIdByParentView(int id) {
		return mHeader.findViewById(id);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public TextView getLeftTitle() {
		return mLeftTextView;
	}

	public ImageView getLeftImg() {
		return mLeftImgView;
	}


	public TextView getRightTitle() {
		return mRightTextView;

	}

	public ImageView getRightImg() {
		return mRightImgView;
	}

	public ImageView getMiddleImg() {
		return middleImageView;
	}

	public TextView getMiddleTextView() {
		return middleTextView;
	}

	public LinearLayout getLinearLayoutBg(){			
		return mLinearlayout;
	}

}
