/*
 * Lists today's recommendations for the current area and opens the goods detail screen when a row
 * is tapped. onViewCreated binds a JrtjListAdapter to a pull-to-refresh list with pulling
 * disabled. initData fills the adapter from a cached response keyed by request URL, and
 * refreshData requests the same endpoint through HttpInferaceFactory and passes the outcome to the
 * base class's refresh handlers. Both paths take the user's phone number, password and area code
 * from hfApplication, using empty strings when no user or area is set.
 */
package com.hh.food.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.JrtjListAdapter;
import com.hh.food.model.Jrtj;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.AppUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class TodayrecommendationFragment extends
		HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView refreshListView;
	@InjectView(R.id.titlebar)
	private TitleBar titleBar;
	/**
	 * Last list read from the cache; it stays null when no cached entry is found.
	 */
	private List<Jrtj> jrtjLists;
	private JrtjListAdapter adapter;
	private Context context;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;

	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.nearfoor_fragment, container,
				false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull gestures are turned off, so rows change only when the adapter is given a new list.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		initViewDate();
	}
	private void initViewDate() {
		adapter = new JrtjListAdapter(getActivity());
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				// The tapped row is cast to Jrtj; only its goods and merchant ids are passed on,
				// with no category id.
				Jrtj jrtj=(Jrtj) parent.getAdapter().getItem(position);
				bundle.putString("goodsid",jrtj.getGoodsid());
				bundle.putString("merchantid",jrtj.getMerchantid());
				gotoFragmentInActivity(FragmentContainerActivity.class, ShoppingFootsDetailsFragment.class
						.getName(),bundle);
			}
		});
	}
	@Override
	protected void initData() {
		String ph = "";
		String psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();

		}
		// Stays empty when no area is selected; appending "" turns the area code into its text
		// form for the key.
		String areaid ="";
		if(hfApplication.getCurrentAera() != null){
			areaid=hfApplication.getCurrentAera().getAeracode()+"";
		}
		// cached responses are keyed by the full request URL
		String url = "?phonenumber=" + ph + "&password="
				+ psw +"&areaid="+areaid+"&version="+AppUtils.getVersionName(getActivity());
		try {
			// A null result means nothing is cached and the adapter keeps its current rows; a
			// SQLException is only printed.
			jrtjLists = cacheDaoHelper.queryCacheList(Jrtj.class,
					"https://www.food-api.example/api/home/jrtj" + url);
			if (jrtjLists != null) {
				initListViewData();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private void initListViewData() {
		adapter.setList(jrtjLists);
		
	}
	@Override
	protected void refreshView() {
	}
	@Override
	public void refreshData() {
		// The progress dialog is shown before the request starts and is not dismissed in this
		// method.
		mPdDialog.setMsg("加载中");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? ""
				: hfApplication.getCurrentUser().getPhonenumber());
				params.put("password",hfApplication.getCurrentUser() == null ? ""
						: hfApplication.getCurrentUser().getPassword());
				// Uses the same empty-string rule for a missing area as initData, so both paths
				// send the same areaid value.
				params.put("areaid",hfApplication.getCurrentAera() != null?hfApplication.getCurrentAera().getAeracode()+"":"");
				params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.food-api.example/api/home/jrtj", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());
	}
	@Override
	public void initTitleBar() {
		titleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.title_grey_bg));
		titleBar.getLeftTitle().setVisibility(View.GONE);
		titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		titleBar.getLeftImg().setVisibility(View.VISIBLE);
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		// Fixed title text meaning "Today's recommendations"; the back icon below finishes the
		// host activity.
		titleBar.getMiddleTextView().setText("今日推荐");
		titleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.black));
		titleBar.getRightTitle().setVisibility(View.GONE);
		titleBar.getRightImg().setVisibility(View.GONE);
		titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

}
