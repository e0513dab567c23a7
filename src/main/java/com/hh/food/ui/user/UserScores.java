/*
 * Lists the current user's score records (Integral entries) in a list whose pull gestures are
 * turned off. onViewCreated attaches a new UserScoreApdater through SyncDate. initData then reads
 * a cached Integral list, keyed by the integral endpoint plus a phone, password and version query
 * string, and passes it to the adapter. refreshData sends those same three values to that endpoint
 * through HttpInferaceFactory with the base class's refresh handlers.
 */
package com.hh.food.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.UserScoreApdater;
import com.hh.food.model.Integral;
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

public class UserScores extends HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.scoreTitleBar)
	private TitleBar scoreTitleBar;
	@InjectView(R.id.scoreList)
	private PullToRefreshListView scoreList;
	/**
	 * Created in SyncDate during onViewCreated; initListViewData calls setList on it.
	 */
	private UserScoreApdater adapter;
	/**
	 * Replaced by the result of the cache query in initData.
	 */
	private List<Integral> scores = new ArrayList<Integral>();

	@Override
	public void initTitleBar() {
		scoreTitleBar.getLeftTitle().setVisibility(View.GONE);
		scoreTitleBar.getRightTitle().setVisibility(View.GONE);
		scoreTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		scoreTitleBar.getLeftImg().setImageResource(
				R.drawable.back_icon02);
		scoreTitleBar.getLeftImg().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing the host activity serves as the back action.
						getActivity().finish();
					}
				});
		scoreTitleBar.getMiddleTextView().setText(
				getResources().getString(R.string.score_title));
		scoreTitleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		scoreTitleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_scores_layout, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		scoreList.setMode(PullToRefreshBase.Mode.DISABLED);
		SyncDate();

	}

	private void SyncDate() {
		adapter = new UserScoreApdater(getActivity());
		scoreList.setAdapter(adapter);

	}

	@Override
	protected void initData() {
		String ph = "", psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}

		// Uses the same keys in the same order as refreshData's parameter map; phone and password
		// are blank when nobody is logged in.
		String url = "?phonenumber=" + ph + "&password=" + psw + "&version="
				+ AppUtils.getVersionName(getActivity());
		scores.clear();
		try {

			scores = cacheDaoHelper.queryCacheList(Integral.class,
					"https://www.food-app.example/api/user/integral"
					+ url);
			// Prints the first record's date as a debug trace, and only when at least one record
			// came back.
			if (scores != null && !scores.isEmpty()) {
				System.out.println("查询结果:" + scores.get(0).getDate());
			}
			// A null result leaves the adapter's current list in place, while an empty list is
			// still passed on to the adapter.
			if (scores != null) {
				initListViewData();
			}
		} catch (SQLException e) {
			// On failure the field keeps the empty list from the clear above, and the adapter is
			// not touched.
			e.printStackTrace();
		}

	}

	private void initListViewData() {
		adapter.setList(scores);
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {
		// Shows the progress dialog before the request; the two handler objects passed below
		// receive the response.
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
				"https://www.food-app.example/api/user/integral", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());

	}

}
