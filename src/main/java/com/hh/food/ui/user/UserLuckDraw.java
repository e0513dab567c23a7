/*
 * Shows the signed-in user's testimonial list in a list that cannot be pulled, filled first from
 * the local cache and, on refresh, from the server. The cache key in initData is the endpoint URL
 * plus a query string of phone number, password and app version. refreshData sends those same
 * three values, in the same order, as request parameters. The adapter is built in onViewCreated
 * through synchData, and initData calls setList on it, so initData relies on the view having been
 * created first.
 */
package com.hh.food.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.MineLuckDrowAdapter;
import com.hh.food.model.Testimonial;
import com.hh.food.net.HttpInferaceFactory;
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

public class UserLuckDraw extends HfBaseTitleBarWithPdLoadDataFragment {

	@InjectView(R.id.luckDrowTitleBar)
	private TitleBar luckDrowTitleBar;
	@InjectView(R.id.luckDrowList)
	private PullToRefreshListView luckDrowList;
	private MineLuckDrowAdapter adapter;
	private List<Testimonial> luckList = new ArrayList<Testimonial>();

	@Override
	protected void initData() {
		// The empty defaults keep the key well formed when nobody is signed in, e.g.
		// "?phonenumber=&password=&version=" followed by the version name.
		String ph = "", psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}
		String url = "?phonenumber=" + ph + "&password=" + psw + "&version="
				+ AppUtils.getVersionName(getActivity());
		luckList.clear();
		
		try {
			// queryCacheList replaces the list object rather than filling it, so the clear above
			// only empties the previous list. A SQLException leaves that cleared list in place and
			// is only printed.
			luckList = this.cacheDaoHelper.queryCacheList(Testimonial.class, "https://www.foodshop.example/api/user/gettestimonial" + url);			
			adapter.setList(luckList);
			
		    System.out.println("查询缓存" +luckList.size() );
			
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
		// LinkedHashMap keeps insertion order, so the parameters go out as phonenumber, password,
		// version, matching the cache key built in initData.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPhonenumber());
		params.put("password",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPassword());
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.foodshop.example/api/user/gettestimonial", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());

	}

	@Override
	public void initTitleBar() {
		// The bar shows only the back icon and the centered title, and tapping the icon finishes
		// the host activity.
		luckDrowTitleBar.getLeftTitle().setVisibility(View.GONE);
		luckDrowTitleBar.getRightTitle().setVisibility(View.GONE);
		luckDrowTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		luckDrowTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		luckDrowTitleBar.getLeftImg().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
		luckDrowTitleBar.getMiddleTextView().setText(
				getResources().getString(R.string.luckdrow_title));
		luckDrowTitleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		luckDrowTitleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_luckdrow_layout, container,
				false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull gestures are disabled, so the rows change only when the load hooks run.
		luckDrowList.setMode(PullToRefreshBase.Mode.DISABLED);
		synchData();
	}

	private void synchData() {
		adapter = new MineLuckDrowAdapter(getActivity());
		luckDrowList.setAdapter(adapter);

	}

}
