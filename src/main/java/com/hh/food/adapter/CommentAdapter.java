/*
 * Binds the user's own Comment records into item_record rows. The name shown is the userName given
 * to the constructor, not a field of the comment.
 */
package com.hh.food.adapter;

import android.content.Context;

import com.hh.food.model.Comment;
import com.selbevia.app.R;

/**
 * 我的评论，每条评论显示当前用户的名称
 */
public class CommentAdapter extends BaseListAdapter<Comment> {

	private String userName;

	public CommentAdapter(Context context, String userName) {
		super(context, R.layout.item_record);
		this.userName = userName;
	}

	@Override
	protected void bind(ViewHolder holder, int position, Comment item) {
		holder.name.setText(userName);
		// Goes through showStar, so an empty star value shows zero stars.
		showStar(holder.star, item.getStar());
		holder.info.setText(item.getContent());
		holder.extra.setText(item.getMerchantname());
		holder.date.setText(item.getCreatetime());
	}
}
