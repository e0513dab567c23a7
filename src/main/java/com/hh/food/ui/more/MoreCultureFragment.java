/*
 * Lists the food-culture articles and opens a chosen one in MoreCultureDetailFragment. initData
 * reads a cached list whose key is the list endpoint plus a query string of user credentials and
 * app version. refreshData posts the same values to that endpoint and passes the reply to the base
 * class's refresh handlers. The adapter is created in onViewCreated, and initData sets its list,
 * so the adapter must exist before initData runs. Item clicks map the list position back into mss
 * and pass that article's id to the detail screen.
 */
package com.hh.food.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.CultureAdapter;
import com.hh.food.model.Mswh;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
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

/**
 * 美食文化
 */
public class MoreCultureFragment extends HfBaseTitleBarWithPdLoadDataFragment {

	@InjectView(R.id.cultureList)
	private PullToRefreshListView cultureList;
	@InjectView(R.id.cultureTitleBar)
	private TitleBar cultureTitleBar;

	private CultureAdapter adapter;

	/**
	 * Replaced wholesale by the cache query in initData; the click handler reads article ids from
	 * it by position.
	 */
	private List<Mswh> mss = new ArrayList<Mswh>();

	@Override
	protected void initData() {
		String ph = "";
		String psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}
		// Builds the cache key. For example, with no user and version "1.2" the key ends in
		// "getlist?phonenumber=&password=&version=1.2".
		String url = "?phonenumber=" + ph + "&password=" + psw + "&version="
				+ AppUtils.getVersionName(getActivity());
		mss.clear();
		// If the query throws, the stack trace is printed, mss stays empty and the adapter keeps
		// its old list.
		try {
			mss = cacheDaoHelper.queryCacheList(Mswh.class, "https://www.app-host.example/api/article/getlist" + url);
			adapter.setList(mss);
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
		params.put("phonenumber", (hfApplication.getCurrentUser() == null) ? ""
				: hfApplication.getCurrentUser().getPhonenumber());
		params.put("password", (hfApplication.getCurrentUser() == null) ? ""
				: hfApplication.getCurrentUser().getPassword());
		params.put("version", AppUtils.getVersionName(getActivity()));
		// Success and failure are handled by the base class's refresh handlers, not here.
		HttpInferaceFactory.getContent(getActivity(), "https://www.app-host.example/api/article/getlist", params,
				new HfBaseTitleBarLoadDataFragment.RefreshSuccessResponseHandler(),
				new HfBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
	}

	@Override
	public void initTitleBar() {
		cultureTitleBar.getLeftTitle().setVisibility(View.GONE);
		cultureTitleBar.getRightTitle().setVisibility(View.GONE);
		cultureTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		cultureTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		cultureTitleBar.getLeftImg().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						MoreCultureFragment.this.getActivity().finish();
					}
				});
		cultureTitleBar.getMiddleTextView().setText(
				getResources().getString(R.string.more_culture));
		cultureTitleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		cultureTitleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.more_food_culture_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Pull-to-refresh gestures are turned off for this list.
		cultureList.setMode(PullToRefreshBase.Mode.DISABLED);
		syncData();
		cultureList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Positions are shifted down by one, so position 1 opens mss[0]. Position 2 × size
				// is sent to the last item. For example, with 3 articles, position 6 opens mss[2]
				// and position 2 opens mss[1].
				if (position == mss.size() * 2) {
					bundle.putString("articleid", mss.get(mss.size() - 1)
							.getArticleid());
				} else {
					bundle.putString("articleid", mss.get(position - 1)
							.getArticleid());
				}
				gotoFragmentInActivity(FragmentContainerActivity.class,
						MoreCultureDetailFragment.class.getName(), bundle);
			}

		});

	}

	/**
	 * Creates the adapter and attaches it to the list; initData relies on this having run first.
	 */
	private void syncData() {
		adapter = new CultureAdapter(getActivity());
		cultureList.setAdapter(adapter);
	}
}
