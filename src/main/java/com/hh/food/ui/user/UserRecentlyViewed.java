/*
 * Shows the current user's recently viewed goods in a list and opens a goods detail screen when an
 * entry is tapped. onViewCreated turns off the pull gestures, attaches a new RecentViewAdapter
 * through syncData and installs the click listener. initData fills the adapter from the cache
 * helper, using as the key the recentview endpoint plus a phone, password and version query
 * string. refreshData sends those same three values to that endpoint through HttpInferaceFactory
 * with the base class's refresh handlers. The goods field links initData, which replaces it, and
 * the click listener, which reads it when a tap happens.
 */
package com.hh.food.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.RecentViewAdapter;
import com.hh.food.model.Jrtj;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.ui.home.ShoppingFootsDetailsFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class UserRecentlyViewed extends HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.connectionList)
	private PullToRefreshListView recentViewList;
	@InjectView(R.id.connectionTitleBar)
	private TitleBar recentViewTitleBar;
	/**
	 * Created in syncData during onViewCreated; initData calls setList on it, so syncData has to
	 * have run before initData.
	 */
	private RecentViewAdapter adapter;
	/**
	 * Replaced as a whole by initData, so the click listener always indexes into the list that was
	 * loaded most recently.
	 */
	private List<Jrtj> goods = new ArrayList<Jrtj>();

	@Override
	protected void initData() {
		// With no logged-in user both values stay empty, so the query string still carries all
		// three keys, just with a blank phone and password.
		String ph = "", psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}

		// Uses the same keys in the same order as the LinkedHashMap in refreshData; with no user
		// logged in it reads "?phonenumber=&password=&version=" followed by the version name.
		String url = "?phonenumber=" + ph + "&password=" + psw + "&version="
				+ AppUtils.getVersionName(getActivity());
		goods.clear();
		try {

			// If SQLException is thrown, the stack trace is printed and setList is skipped, so
			// goods stays the empty list cleared above and the adapter keeps its old contents.
			goods = cacheDaoHelper.queryCacheList(Jrtj.class,
					"https://www.food-app.example/api/user/recentview"
					+ url);
			adapter.setList(goods);

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {
		// Shows the progress dialog before the request starts; the response goes to the two
		// handler objects passed below.
		mPdDialog.setMsg("正在加载...");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? ""
				: hfApplication.getCurrentUser().getPassword());
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.food-app.example/api/user/recentview", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());

	}

	@Override
	public void initTitleBar() {
		recentViewTitleBar.getLeftTitle().setVisibility(View.GONE);
		recentViewTitleBar.getRightTitle().setVisibility(View.GONE);
		recentViewTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		recentViewTitleBar.getLeftImg().setImageResource(
				R.drawable.back_icon02);
		recentViewTitleBar.getLeftImg().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing the host activity serves as the back action.
						getActivity().finish();
					}
				});
		recentViewTitleBar.getMiddleTextView().setText(
				getResources().getString(R.string.recentView_title));
		recentViewTitleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		recentViewTitleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_connection_layout, container, false);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recentViewList.setMode(PullToRefreshBase.Mode.DISABLED);
		// Creates the adapter before the click listener and initData use it.
		syncData();

		recentViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				Bundle bundle = new Bundle();
				// Turns a tapped position into a goods index by treating positions as one higher
				// than indices. With 3 goods, position 1 gives index 0 and position 3 gives index
				// 2. Position 6, which is the size times two, is special-cased to the last entry,
				// index 2.
				if (position == goods.size() * 2) {
					bundle.putString("goodsid", goods.get(goods.size() - 1)
							.getGoodsid());
					bundle.putString("merchantid", goods.get(goods.size() - 1)
							.getMerchantid());
				} else {
					bundle.putString("goodsid", goods.get(position - 1)
							.getGoodsid());
					bundle.putString("merchantid", goods.get(position - 1)
							.getMerchantid());
				}
				// Hands goodsid and merchantid to ShoppingFootsDetailsFragment, which opens inside
				// FragmentContainerActivity.
				gotoFragmentInActivity(FragmentContainerActivity.class,
						ShoppingFootsDetailsFragment.class.getName(), bundle);
			}
		});

	}

	private void syncData() {
		adapter = new RecentViewAdapter(getActivity());
		recentViewList.setAdapter(adapter);

	}

}
