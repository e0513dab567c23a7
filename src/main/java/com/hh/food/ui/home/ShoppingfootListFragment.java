/*
 * Shows the goods list for the merchant, goods and category passed in through the fragment
 * arguments, and opens a detail screen when a row is tapped. onViewCreated reads the arguments,
 * binds a ShopfootAdapter to a pull-to-refresh list with pulling disabled, and sets the title from
 * "name". initData fills the adapter from a cached response looked up by request URL. refreshData
 * asks the same endpoint through HttpInferaceFactory and hands the outcome to the base class's
 * refresh handlers. The id fields are shared by both loading paths, so both build their parameters
 * from the same values.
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
import com.hh.food.adapter.ShopfootAdapter;
import com.hh.food.model.GoodsList;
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

public class ShoppingfootListFragment extends
		HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView refreshListView;
	@InjectView(R.id.titlebar)
	private TitleBar titleBar;
	/**
	 * Last list read from the cache; it stays null when initData finds no cached entry.
	 */
	private List<GoodsList> goodsList;
	private ShopfootAdapter adapter;
	private Context context;
	private String lat="38.76623";
	private String lng="116.43213";
	/**
	 * Filled from the arguments in onViewCreated and read by both initData and refreshData;
	 * initData also rewrites null ones to empty strings.
	 */
	private String merchantid;
	private String goodsid;
	private String categoryid;
	private String name;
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
		// getArguments() is dereferenced directly, so this fragment must be created with an
		// argument Bundle or this line throws NullPointerException; a missing key only yields
		// null.
		goodsid=getArguments().getString("goodsid");
		merchantid=getArguments().getString("merchantid");
		categoryid=getArguments().getString("categoryid");
		name=getArguments().getString("name");
		initViewDate();
		// A missing name gives an empty title rather than the text "null".
		titleBar.getMiddleTextView().setText(name!=null?name:"");
	}
	private void initViewDate() {
		adapter = new ShopfootAdapter(getActivity());
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				// The row is taken from the adapter the click came from, at the position it
				// reported, and cast to GoodsList, the item type this fragment gives
				// ShopfootAdapter.
				GoodsList goods=(GoodsList) parent.getAdapter().getItem(position);
				bundle.putString("merchantid", goods.getMerchantid());
				bundle.putString("goodsid", goods.getGoodsid());
				bundle.putString("categoryid",goods.getCategoryid());
				// Opens ShoppingFootsDetailsFragment inside FragmentContainerActivity and passes
				// it the three ids of the tapped goods.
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
		// Null ids become empty strings because string concatenation below would otherwise write
		// the text "null", e.g. "&goodsid=null" instead of "&goodsid=".
		merchantid =merchantid!=null?merchantid:"";
		goodsid =goodsid!=null?goodsid:"";
		categoryid =categoryid!=null?categoryid:"";
		// cached responses are keyed by the full request URL
		String url = "?phonenumber=" + ph + "&password="
				+ psw +"&merchantid="+merchantid
				+"&goodsid="+goodsid+"&categoryid="+categoryid+"&version="+AppUtils.getVersionName(getActivity());
		try {
			// The lookup key is the endpoint plus the query string above. A null result means
			// nothing is cached and the adapter keeps its current rows; a SQLException is only
			// printed and has the same effect.
			goodsList = cacheDaoHelper.queryCacheList(GoodsList.class,
					"https://www.food-api.example/api/mergoods/getinfo" + url);
			if (goodsList != null) {
				initViewData();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	private void initViewData() {
		adapter.setList(goodsList);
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
		// LinkedHashMap keeps insertion order, so the names go in the same order the cache key in
		// initData lists them: phonenumber, password, merchantid, goodsid, categoryid, version.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? ""
				: hfApplication.getCurrentUser().getPhonenumber());
				params.put("password",hfApplication.getCurrentUser() == null ? ""
						: hfApplication.getCurrentUser().getPassword());
				params.put("merchantid", merchantid!=null?merchantid:"");
				params.put("goodsid", goodsid!=null?goodsid:"");
				params.put("categoryid", categoryid!=null?categoryid:"");
				params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.food-api.example/api/mergoods/getinfo", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());
	}
	@Override
	public void initTitleBar() {
		// Grey bar with only a back icon on the left, black middle text left blank, and nothing on
		// the right. The back icon finishes the whole host activity, not just this fragment.
		titleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.title_grey_bg));
		titleBar.getLeftTitle().setVisibility(View.GONE);
		titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		titleBar.getLeftImg().setVisibility(View.VISIBLE);
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		titleBar.getMiddleTextView().setText("");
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
