/*
 * Search-style header bar: inflates title_search_layout into this horizontal LinearLayout and
 * caches its child views, which callers reach through the getters to set text, images, the search
 * field and listeners. The views are looked up once during construction; this bar has no middle
 * title, and getMiddleTextView returns null.
 */
package com.hh.food.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbevia.app.R;

public class SearchViewBar extends LinearLayout implements ITitleBar{

	private int mHeight;
	private View mView;
	private TextView mLeftTextView;
	private TextView mRightTextView;
	private ImageView mLeftImgView;
	private ImageView mRightImgView;
	private LinearLayout mLinearlayout;
	private LinearLayout mRightlinearLayout;

	private ImageView mMiddleImageView;
	private EditText mText;
	
	public SearchViewBar(Context context) {
		this(context, null);
	}

	public SearchViewBar(Context context, AttributeSet attrs) {
		// Passes -1 as defStyle to the three-argument constructor, which does all the setup.
		this(context, attrs, -1);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SearchViewBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	private void initView(Context context, AttributeSet attrs, int defStyle) {
		// 设置水平方向显示
		setOrientation(HORIZONTAL);
		// Inflated without a parent, so it is added with LinearLayout's default wrap-content
		// parameters rather than the layout root's own size attributes.
		mView = LayoutInflater.from(context).inflate(R.layout.title_search_layout, null);
		addView(mView);
		// Must follow addView: two lookups below search this view's tree, which holds the inflated
		// layout only once it has been added.
		initViews();
	}

	private void initViews() {
		mLeftTextView = (TextView) findViewIdByParentView(R.id.header_left_text);
		mRightTextView = (TextView) findViewIdByParentView(R.id.header_right_text);
		mLeftImgView = (ImageView) findViewIdByParentView(R.id.header_left_image);
		mRightImgView = (ImageView) findViewIdByParentView(R.id.header_right_image);
		mMiddleImageView = (ImageView) findViewIdByParentView(R.id.header_search_image);
		// Looked up from this view rather than the inflated root; both find the same descendant
		// because the inflated root is a child of this view.
		mRightlinearLayout = (LinearLayout) findViewById(R.id.header_right_layout);
		mText = (EditText) findViewById(R.id.header_search_editext);
		mLinearlayout = (LinearLayout) findViewIdByParentView(R.id.title_linearlayout);
	}

	private View findViewIdByParentView(int id) {
		return mView.findViewById(id);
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

	public LinearLayout getRightLinearlayout(){
		return mRightlinearLayout;
	}
	
	public TextView getRightTitle() {
		return mRightTextView;

	}

	public ImageView getRightImg() {
		return mRightImgView;
	}

	public ImageView getMiddleImg() {
		return mMiddleImageView;
	}

	public TextView getMiddleTextView() {
		return null;
	}

	public LinearLayout getLinearLayoutBg() {
		return mLinearlayout;
	}

	public EditText getmText() {
		return mText;
	}

}
