/*
 * Shows the current user's comments in a list whose pull-to-refresh gesture is turned off.
 * onViewCreated builds a CommentAdapter and attaches it. The adapter is labelled with the user's
 * nickname, or with the phone number when the nickname is null or empty. initData fills that
 * adapter from the local cache, keyed by the comment-list address plus a query string. refreshData
 * requests the same address with phone number, password and app version, and hands the reply to
 * the base class's refresh handlers. The adapter must exist before initData runs, because initData
 * calls setList on it.
 */
package com.hh.food.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.CommentAdapter;
import com.hh.food.model.Comment;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarLoadDataFragment;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class CommentFragment extends HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.commentTitleBar)
	private TitleBar commentTitleBar;
	@InjectView(R.id.commList)
	private PullToRefreshListView commList;
	
	private List<Comment> comms = new ArrayList<Comment>();
	
	
	private CommentAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_comment_layout, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);	
		 // With the mode disabled the list cannot be refreshed by pulling, so data arrives only
		 // through initData and refreshData.
		 commList.setMode(PullToRefreshBase.Mode.DISABLED);
		 syncDate();
	}
	
	
	private void syncDate() {
		if(hfApplication.getCurrentUser().getNickname() == null || hfApplication.getCurrentUser().getNickname().equals("")) {
			adapter = new CommentAdapter(getActivity(), hfApplication.getCurrentUser().getPhonenumber());
		} else {
			adapter = new CommentAdapter(getActivity(), hfApplication.getCurrentUser().getNickname());
		}
		commList.setAdapter(adapter);
	}
	@Override
	protected void initData() {
		// With no current user both values stay empty, so the query string still carries all three
		// keys.
		String ph = "";
		String psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}
		 // The query lists phonenumber, password and version in the same order that refreshData
		 // inserts them into its LinkedHashMap, which keeps insertion order.
		 String url = "?phonenumber="+ph+"&password="+psw+"&version="+AppUtils.getVersionName(getActivity());
		 // This empties the old list object before the field is pointed at the list returned by
		 // the cache query.
		 comms.clear();
			try {
				comms = cacheDaoHelper.queryCacheList(Comment.class,"https://www.meals.example/api/user/getcomment"+url);
				// If the cache throws SQLException, the adapter keeps its previous list and the
				// error is only printed.
				adapter.setList(comms);
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	
	@Override
	protected void refreshView() {
	}
	
	@Override
	public void refreshData() {
		mPdDialog.setMsg("正在加载...");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
	
		 params.put("phonenumber", hfApplication.getCurrentUser()==null?"":hfApplication.getCurrentUser().getPhonenumber());
		 params.put("password", hfApplication.getCurrentUser()==null?"":hfApplication.getCurrentUser().getPassword());
		 params.put("version", AppUtils.getVersionName(getActivity()));
		
		HttpInferaceFactory.getContent(getActivity(),"https://www.meals.example/api/user/getcomment", params, new HfBaseTitleBarLoadDataFragment.RefreshSuccessResponseHandler(), new HfBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
	}
	@Override
	public void initTitleBar() {
		commentTitleBar.getLeftTitle().setVisibility(View.GONE);
		commentTitleBar.getRightTitle().setVisibility(View.GONE);
		
		commentTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		commentTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		commentTitleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		commentTitleBar.getMiddleTextView().setText(getResources().getString(R.string.comment_title));
		commentTitleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
		commentTitleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
	}
	
	
	
}
