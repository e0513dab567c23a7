/*
 * Shows a list of nearby food merchants for the user's position and opens a merchant's detail page
 * when a row is tapped. The lat and lng fields start from fixed defaults, and onViewCreated
 * replaces them with the application's location fix when one exists. initData fills the list from
 * the local cache, keyed by the endpoint URL plus a query string. refreshData posts the same
 * parameters, in the same order, to the server through the base class's refresh handlers. Both
 * read lat and lng, so a call made before onViewCreated sends the defaults.
 */
package com.hh.food.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hh.food.adapter.NearfootAdapter;
import com.hh.food.model.Fjms;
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

/**
 * 附近美食
 * 
 */
public class NearfootFragment extends HfBaseTitleBarWithPdLoadDataFragment {

	@InjectView(R.id.titlebar)
	private TitleBar titleBar;

	@InjectView(R.id.pull_refresh_list)
	private PullToRefreshListView refreshListView;

	/**
	 * Created in initViewDate; initViewData later hands it the cached list.
	 */
	private NearfootAdapter adapter;
	/**
	 * Holds the cached rows for the current query; when the cache has nothing it is null and the
	 * adapter is left as it was.
	 */
	private List<Fjms> fjmsList;

	private Context context;
	
	/**
	 * Coordinates are kept as strings and sent verbatim as lat and lng; these defaults stay in
	 * effect when the application has no location fix.
	 */
	private String lat="38.76623";
	private String lng="116.43213";
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.nearfoor_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Pull gestures are turned off, so the list is never reloaded by pulling it.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		// Each coordinate is replaced only when a fix exists; appending "" turns the double into
		// its decimal text, e.g. 38.5 becomes "38.5".
		if(hfApplication.getBdLocation()!=null){
			lat=hfApplication.getBdLocation().getLatitude()+"";
		}
		if(hfApplication.getBdLocation()!=null){
			lng=hfApplication.getBdLocation().getLongitude()+"";
		}
		initViewDate();
	}

	/**
	 * 对控件设值
	 */
	private void initViewDate() {
		adapter = new NearfootAdapter(getActivity());
		refreshListView.setAdapter(adapter);
		refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle=new Bundle();
				// The row's item is taken from the list's own adapter at the tapped position, and
				// only its merchantid is put in the bundle for the detail fragment hosted in a
				// container activity.
				Fjms product =(Fjms) parent.getAdapter().getItem(
						position);
				bundle.putString("merchantid", product.getMerchantid());
				gotoFragmentInActivity(FragmentContainerActivity.class, 
				ShoppingDetailsFragment.class.getName(), bundle);
			}

		});

	}

	@Override
	protected void initData() {
		
		// Logged-out users send empty phonenumber and password, and a missing area sends an empty
		// areaid, so every parameter name still appears in the key.
		String phonenumber="";
		String password="";
		if(	hfApplication.getCurrentUser() != null){
			phonenumber= hfApplication.getCurrentUser().getPhonenumber();
			password=hfApplication.getCurrentUser().getPassword();
		}
		String areaid="";
		if(	hfApplication.getCurrentAera()!=null){
			 areaid=hfApplication.getCurrentAera().getAeracode()+"";
		}

		// The parameters appear in the same order as in refreshData's LinkedHashMap. For example,
		// with no user, no area and default coordinates the query is
		// "?phonenumber=&password=&lat=38.76623&lng=116.43213&areaid=&version=" followed by the
		// version name.
		String url = "?phonenumber="+phonenumber+"&password="+password+"&lat="+lat+"&lng="+lng+"&areaid="+areaid+"&version="+AppUtils.getVersionName(getActivity());
			try {
				fjmsList = cacheDaoHelper.queryCacheList(Fjms.class,
						"https://www.shop-api.example/api/home/fjms" + url);
				// Without a cached list the adapter keeps its current rows; a SQLException is only
				// printed.
				if(fjmsList != null)
					initViewData();
			} catch (SQLException e) {
				e.printStackTrace();
			}
	}

	/**
	 * 设置数据
	 */
	private void initViewData() {
		
		adapter.setList(fjmsList);
	}

	/**
	 * Left empty; the list is updated through initViewData instead.
	 */
	@Override
	protected void refreshView() {
	}

	@Override
	public void refreshData() {
		// The progress dialog is shown before the request is sent.
		mPdDialog.setMsg("加载中");
		addProgress();
		// LinkedHashMap keeps insertion order, so the parameters go out in the same order as the
		// query string built in initData.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
		params.put("lat", lat);
		params.put("lng", lng);
		Log.d("lat----lng", lat+"----"+lng);
		params.put("areaid", hfApplication.getCurrentAera() != null ? hfApplication.getCurrentAera().getAeracode()+"" : "");
		params.put("version", AppUtils.getVersionName(getActivity()));
		
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.shop-api.example/api/home/fjms", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());
		
	}

	@Override
	public void initTitleBar() {
		// The grey bar shows only the back icon and the text title; tapping the icon finishes the
		// host activity, which closes this screen with it.
		titleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.title_grey_bg));
		titleBar.getLeftTitle().setVisibility(View.GONE);
		titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		titleBar.getLeftImg().setVisibility(View.VISIBLE);
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		titleBar.getMiddleTextView().setText("附近美食");
		titleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.black));
		titleBar.getRightTitle().setVisibility(View.GONE);
		titleBar.getRightImg().setVisibility(View.GONE);
		titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

}
