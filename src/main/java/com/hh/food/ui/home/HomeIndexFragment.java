/*
 * Home screen fragment that shows a banner carousel, a recommended-goods list, four category
 * entries and a search bar with an area picker and a sign-in button. Once the view exists it sets
 * up pull-to-refresh and the list adapter, then works out the current area name and code from the
 * application's area state, the device location and shared preferences. initData fills the banner
 * and list from cached results keyed by request URL, and refreshData posts the banner (dbgg) and
 * list (tjsp) requests. The cityName and areaid fields are shared state: the area popup and the
 * city-list result overwrite them and then call refreshData, which sends areaid.
 */
package com.hh.food.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.VerticalScrollView;
import com.hh.food.adapter.HomeBannerAdapter;
import com.hh.food.adapter.HomeCityAdapter;
import com.hh.food.adapter.HomeListAdapter;
import com.hh.food.model.Aera;
import com.hh.food.model.Banner;
import com.hh.food.model.Tjsp;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.uitl.ImageLoaderUtil;
import com.hh.food.view.ListViewinScrollView;
import com.hh.food.view.ScrollBanner2;
import com.hh.food.view.SearchViewBar;
import com.selbevia.app.R;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.ui.view.scrollview.PullToRefreshScrollViewProgressBar;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.SharedPreferencesUtil;
import com.galreza.uitls.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 首页
 */
public class HomeIndexFragment extends HfBaseTitleBarWithPdLoadDataFragment implements OnRefreshListener2<VerticalScrollView>{
	/**小区*/
	@InjectView(R.id.nearfoot)
	private LinearLayout nearfoot;
	/**品牌商*/ 
	@InjectView(R.id.brandbusinessman)
	private LinearLayout brandbusinessman;
	/**热门活动*/
	@InjectView(R.id.hotactivities)
	private LinearLayout hotactivities;
	/**每日推荐*/
	@InjectView(R.id.todayrecommendation)
	private LinearLayout todayrecommendation;
	/**滚动到banner*/
	@InjectView(R.id.banner)
	private com.hh.food.view.ScrollBanner2 scrollBanner2;
	/**广场导航搜索*/
	@InjectView(R.id.searchviewbar)
	private SearchViewBar searchViewBar;
	/**广场listview*/
	@InjectView(R.id.listviewext)
	private ListViewinScrollView listviewext;
	/**listview 的数据*/
	private HomeListAdapter adapter;
	/**
	 * Pull-to-refresh container; createProgress and refreshData also make it the progress
	 * indicator, so loading shows in its header.
	 */
	@InjectView(R.id.pull_refresh_scrollview)
	private PullToRefreshScrollViewProgressBar scrollView;
	/**广告*/
	private List<Banner> mBannerList = new ArrayList<Banner>();
	/**
	 * Recommended goods; initData replaces it with the cached list.
	 */
	private List<Tjsp> tjspList = new ArrayList<Tjsp>();
	/**
	 * Assigned only inside ShowPop. onActivityResult writes to it, which relies on the city list
	 * being opened only from that popup.
	 */
	private TextView cityTextView;
	/**
	 * A new popup is built on every ShowPop call.
	 */
	PopupWindow popupWindow;
	/**
	 * Rebuilt on every fillBannerData call, so earlier banner views are dropped.
	 */
	private List<ImageView> viewLists;
	/**
	 * Default area code paired with the default city name below. initViewDate, the popup and the
	 * city-list result overwrite both, and areaid goes into every request.
	 */
	private String areaid="110000";
	private String cityName="北京";



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.fg_home_index, container, false);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The injected views are used only after super.onViewCreated returns.
		super.onViewCreated(view, savedInstanceState);
		// An exception during this setup is only printed, and the fragment still goes on to
		// initViewDate.
		try{
			scrollView.setMode(Mode.PULL_FROM_START);
			scrollView.setOnRefreshListener(this);
			adapter = new HomeListAdapter(getActivity());
			listviewext.setAdapter(adapter);
		}catch(Exception e){
			e.printStackTrace();
		}
		initViewDate();
		setonClick();
	}
	/**
	 * Each of the four category entries opens its own fragment inside FragmentContainerActivity.
	 */
	private void setonClick() {
		nearfoot.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoFragmentInActivity(FragmentContainerActivity.class, NearfootFragment.class.getName());
			}
		});
		brandbusinessman.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoFragmentInActivity(FragmentContainerActivity.class, BrandbusinessmanFragment.class.getName());
				
			}
		});
		hotactivities.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoFragmentInActivity(FragmentContainerActivity.class, HotactivitiesFragment.class.getName());
			}
		});
		todayrecommendation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				gotoFragmentInActivity(FragmentContainerActivity.class, TodayrecommendationFragment.class.getName());
				
			}
		});
		listviewext.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle=new Bundle();
				// Clicks read the row from the adapter, not from tjspList, and pass its goodsid
				// and merchantid under the same keys the banner clicks use.
				Tjsp tjsp=(Tjsp)parent.getAdapter().getItem(position);
				bundle.putString("goodsid", tjsp.getGoodsid());
				bundle.putString("merchantid",tjsp.getMerchantid());
				gotoFragmentInActivity(FragmentContainerActivity.class, ShoppingFootsDetailsFragment.class.getName(), bundle);
			}
		});
	}
	/**
	 * Resolves cityName and areaid, then reconciles them with the saved pair. It starts by showing
	 * an empty banner, so the carousel exists before any data arrives.
	 */
	private void initViewDate(){
		fillBannerData(mBannerList);
		// Any exception here, for example a missing location or area, is printed, and cityName and
		// areaid keep their earlier values.
		try{
			if(hfApplication.isTopAear()){
				// With no current area yet, it uses the located city. The name is cut before the
				// first "市", so "上海市" becomes "上海", and is looked up in the cache database. Only a
				// match sets areaid and the current area.
				if(hfApplication.getCurrentAera()==null){
					 cityName = hfApplication.getBdLocation().getCity();
					if(!TextUtils.isEmpty(cityName) && cityName.contains("市")){
						cityName = cityName.substring(0, cityName.indexOf("市"));
						Aera aera = cacheDaoHelper.queryAreaName(cityName);
						if(aera != null){
							areaid=aera.getAeracode();
							hfApplication.setCurrentAera(aera);
							searchViewBar.getLeftTitle().setText(cityName);
						}
					}
				}else{
					// A selected sub-area takes priority over the current area.
					if(hfApplication.getCurentSecondAear() != null){
						areaid = hfApplication.getCurentSecondAear().getAeracode();
						cityName=hfApplication.getCurentSecondAear().getAeraname();
					}else{
						areaid = hfApplication.getCurrentAera().getAeracode();
						cityName=hfApplication.getCurrentAera().getAeraname();
					}
				}
			}else{
				// Not the top-level area, so the name and code come from the sub-area chosen in
				// the popup.
				cityName=hfApplication.getCurentSecondAear().getAeraname(); 
				if(!TextUtils.isEmpty(cityName)){
					if(cityName.contains("市"))
						cityName= cityName.substring(0, cityName.indexOf("市"));
					
					areaid = hfApplication.getCurentSecondAear().getAeracode();
					searchViewBar.getLeftTitle().setText(cityName);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		// The saved city defaults to "北京", and the saved areaid defaults to the areaid just
		// resolved.
		String savedCity =SharedPreferencesUtil.getSharePreStr(getActivity(),
				"location_city", "location_city", "北京");
		String areaidstr=SharedPreferencesUtil.getSharePreStr(getActivity(),
				"areaid", "areaid", areaid);
		// The saved pair wins when the resolved name is empty, the same as the saved one, or the
		// default "北京". Otherwise the new pair is stored. Example: resolved "上海" with "北京" saved
		// stores 上海 and its code, while resolved "北京" with "上海" saved keeps 上海.
		if(TextUtils.isEmpty(cityName) || savedCity.equals(cityName) || cityName.equals("北京")){
			cityName=savedCity;
			areaid=areaidstr;
		}else{
			SharedPreferencesUtil.putSharePre(getActivity(),
					"location_city", "location_city", cityName);
			SharedPreferencesUtil.putSharePre(getActivity(),
					"areaid", "areaid", areaid);
		}
		searchViewBar.getLeftTitle().setText(cityName);
	}
	@Override
	public void initTitleBar() {
		// Right button is sign-in. Without a user it opens login. With a user it posts phone
		// number, password and app version.
		searchViewBar.getRightTitle().setText("签到");
		searchViewBar.getRightLinearlayout().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hfApplication.getCurrentUser() == null) {
					gotoFragmentInActivity(FragmentContainerActivity.class, LoginFragment.class.getName());
				}else{
					addProgress();
					mPdDialog.setMsg("正在签到...");
					Map<String, String> maps = new LinkedHashMap<String, String>();
					maps.put("phonenumber",hfApplication.getCurrentUser().getPhonenumber());
					maps.put("password",hfApplication.getCurrentUser().getPassword());
					maps.put("version", AppUtils.getVersionName(getActivity()));
					HttpManager.post(getActivity(), "https://www.foodapp.example/api/user/check",maps,new ISuccessResponseHandler<org.json.JSONObject>(){
						@Override
						public void success(JSONObject retObj) throws Exception {
							removeProgress();
							String code = retObj.getString("code");
							// Only code "0000" counts as success. Any other code shows the
							// server's "message" field. Both handlers remove the progress before
							// showing a toast.
							if ("0000".equals(code)) {
								ToastUtil.msgShow(getActivity(), "签到成功", Toast.LENGTH_SHORT);
							} else {
								String message = retObj.getString("message");
								ToastUtil.msgShow(getActivity(), message, Toast.LENGTH_SHORT);
							}
						}
					}, new IErrorResponseHandler<String>() {
						@Override
						public void error(String retObj) throws Exception {
							removeProgress();
							ToastUtil.msgShow(getActivity(), "服务异常", Toast.LENGTH_SHORT);
						}
					});
				}
			}
		});
			
		// Left title opens the area popup. SQLException from the cache lookups is printed.
		searchViewBar.getLeftTitle().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					ShowPop(searchViewBar);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		});
		//搜索栏
		searchViewBar.getmText().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFragmentInActivity(FragmentContainerActivity.class, SearchFragment.class.getName());
			}
		});

	}
	/**
	 * Lists the child areas of the current city. The name comes from the current area if one is
	 * set, otherwise from cityName, and is cut before "市". Children are queried by the matched
	 * area's aeraid. If no area matches, the list is empty, so the loop below never dereferences
	 * the null aera. Children whose name equals the parent's name start selected.
	 */
	private void ShowPop(View view) throws SQLException {

		if(hfApplication.getCurrentAera() != null )
			cityName=hfApplication.getCurrentAera().getAeraname();

		String cname;
		if(cityName.contains("市"))
			cname = cityName.substring(0, cityName.indexOf("市"));
		else
			cname = cityName;
		Aera aera = cacheDaoHelper.queryAreaName(cname);
		final List<Aera> aeras = aera == null ? new ArrayList<Aera>() : cacheDaoHelper.queryAerasByPid(aera.getAeraid()+"");

		for (int i = 0; i < aeras.size(); i++) {
			if (aeras.get(i).getAeraname().equals(aera.getAeraname())) {
				aeras.get(i).setSelect(true);
			} else {
				aeras.get(i).setSelect(false);
			}
		}
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.hometitle_address_dialog, null);
		// Full width and 400 px tall. Focusable, outside-touchable and with a background, so
		// touches outside it dismiss it.
		popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, 400);

		// 设置背景显示
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		int[] location = new int[2];
		view.getLocationOnScreen(location);
		GridView gridView = (GridView) v.findViewById(R.id.hometitle_gridview);

		final HomeCityAdapter adapter = new HomeCityAdapter(getActivity());
		gridView.setAdapter(adapter);
		adapter.setList(aeras);

		popupWindow.showAsDropDown(view);

		RelativeLayout qiehuan_city = (RelativeLayout) v
				.findViewById(R.id.qiehuan_city);

		// "Switch city" closes the popup and opens CityListFragment for a REQUEST_CITY result.
		qiehuan_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				gotoFragmentInActivityForResult(
						FragmentContainerActivity.class,
						CityListFragment.class.getName(), REQUEST_CITY);

			}
		});
		cityTextView = (TextView) v.findViewById(R.id.city);
		// Without a current area, the city label keeps the text from the layout.
		if(hfApplication.getCurrentAera() != null)
			cityTextView.setText(cityName);
		// Picking a sub-area moves the selection mark to the row with the same aeraid and shows
		// its name. It then clears the top-area flag so initViewDate later reads the sub-area,
		// sets areaid from its code and reloads.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Aera aera = (Aera) parent.getAdapter().getItem(position);
				for (int i = 0; i < aeras.size(); i++) {
					if (aera.getAeraid() == aeras.get(i).getAeraid()) {
						aeras.get(i).setSelect(true);
					} else {
						aeras.get(i).setSelect(false);
					}
				}
				searchViewBar.getLeftTitle().setText(aera.getAeraname());
				HomeIndexFragment.this.hfApplication.setTopAear(false);
				HomeIndexFragment.this.hfApplication.setCurentSecondAear(aera);
				areaid=String.valueOf(aera.getAeracode());
				adapter.notifyDataSetChanged();
				popupWindow.dismiss();
				refreshData();
			}
		});
	}
	/**
	 * Only a successful REQUEST_CITY result is handled. It takes the application's current area
	 * and sets the top-area flag, so the sub-area choice no longer applies, then reloads.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CITY:
			if (resultCode == Activity.RESULT_OK) {
				cityTextView.setText(hfApplication.getCurrentAera().getAeraname());
				searchViewBar.getLeftTitle().setText(hfApplication.getCurrentAera().getAeraname());
				hfApplication.setTopAear(true);
				cityName=hfApplication.getCurrentAera().getAeraname();
				areaid=hfApplication.getCurrentAera().getAeracode();
				refreshData();
			}
			break;
	  }
	}
	/**
	 * Loads cached data. The cache key is the endpoint URL plus this query string, so it depends
	 * on the user, areaid and app version. Empty strings are used when nobody is logged in.
	 */
	@Override
	protected void initData() {
		String ph="";
		String psw="";
		if(hfApplication.getCurrentUser()!=null){
			ph=hfApplication.getCurrentUser().getPhonenumber();
			psw=hfApplication.getCurrentUser().getPassword();
		}
		String url="?phonenumber"+ "="+ph+ "&"+"password"+"="+psw+"&areaid="+areaid+"&version=" + AppUtils.getVersionName(getActivity());
		try {
			mBannerList=cacheDaoHelper.queryCacheList(Banner.class, "https://www.foodapp.example/api/home/dbgg"+url);
			// A null cached banner list leaves the empty carousel from initViewDate in place.
			if(mBannerList!=null)
				fillBannerData(mBannerList);
			 tjspList = cacheDaoHelper.queryCacheList(Tjsp.class, "https://www.foodapp.example/api/home/tjsp"+url);
			if(tjspList!=null)
				initListView();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Hands the current tjspList to the list adapter.
	 */
	private void initListView() {
		adapter.setList(tjspList);
	}
	@Override
	protected void refreshView() {
		// Only shows a "刷新数据" toast.
		ToastUtil.msgShow(getActivity(), "刷新数据", Toast.LENGTH_SHORT);
	}
	@Override
	protected void createProgress() {
		super.createProgress();
		// The base progress is replaced with the scroll view, matching what refreshData sets.
		mProgress = scrollView;
	}
	/**
	 * Sends two requests with the same parameters in the same order: phone number, password,
	 * areaid and version, with empty strings when logged out. addProgress is called before each
	 * request, and each request gets its own map and handler instances.
	 */
	@Override
	public void refreshData() {
			mProgress = scrollView;
			addProgress();
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
			params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
			params.put("areaid",areaid);
			params.put("version", AppUtils.getVersionName(getActivity()));
			HttpInferaceFactory.getContent(getActivity(),
					"https://www.foodapp.example/api/home/dbgg", params, new RefreshSuccessResponseHandler(),
					new RefreshErrorResponseHandler());
			addProgress();
			
			Map<String, String> paramsList = new LinkedHashMap<String, String>();
			paramsList.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
			paramsList.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
			paramsList.put("areaid",areaid);
			paramsList.put("version", AppUtils.getVersionName(getActivity()));
			HttpInferaceFactory.getContent(getActivity(),
					"https://www.foodapp.example/api/home/tjsp", paramsList, new RefreshSuccessResponseHandler(),
					new RefreshErrorResponseHandler() );
	}
	@Override
	public void onStop() {
		super.onStop();
		// Stops the auto-scroll. fillBannerData starts it again whenever it is called.
		scrollBanner2.stopScroller();
	}
	
	
	/**
	 * 填充滚动图片的视图数据到banner
	 * 
	 * @param list
	 */
	public void fillBannerData(List<Banner> list) {
		
		// Builds one full-size ImageView per banner, showing a placeholder until the image loader
		// replaces it. A new adapter replaces the old one each time. An empty or null list still
		// gets an empty adapter and a started scroller.
		if(list!=null && list.size()>0){
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			viewLists = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				final Banner banner=list.get(i);
				ImageView img = new ImageView(getActivity());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(params);
				img.setImageResource(R.drawable.image_loder);
				ImageLoaderUtil.getImageLoader().displayImage(banner.getGgimageurl(), img,ImageLoaderUtil.getDefDsiImgOpt());
				viewLists.add(img);
				img.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// With both goodsid and merchantid set, the goods detail opens. With only
						// merchantid, the shop detail opens. A goodsid without a merchantid, or
						// neither, does nothing.
						if(banner.getGoodsid() != null && banner.getGoodsid().length() > 0 ){
							if(banner.getMerchantid() != null && banner.getMerchantid().length() > 0 ){
								Bundle bundles = new Bundle();
								bundles.putString("goodsid",banner.getGoodsid());
								bundles.putString("merchantid", banner.getMerchantid());
								gotoFragmentInActivity(FragmentContainerActivity.class,ShoppingFootsDetailsFragment.class.getName(),bundles);
							}
						}else{
							if(banner.getMerchantid() != null && banner.getMerchantid().length() > 0 ){
								Bundle bundles = new Bundle();
								bundles.putString("merchantid", banner.getMerchantid());
								gotoFragmentInActivity(FragmentContainerActivity.class,ShoppingDetailsFragment.class.getName(),bundles);
							}
						}
						
					}
				});
			}
			HomeBannerAdapter adapter = new HomeBannerAdapter();
			adapter.appendToList(viewLists);
			scrollBanner2.setAdapter(adapter);
			scrollBanner2.startScroller();
			return ;
		}else{
			HomeBannerAdapter adapter = new HomeBannerAdapter();
			viewLists = new ArrayList<ImageView>();
			adapter.appendToList(viewLists);
			scrollBanner2.setAdapter(adapter);
			scrollBanner2.startScroller();
		}

	}
	


		/**
		 * Pull-down reloads both requests. Pull-up does nothing because the mode allows pulling
		 * from the start only.
		 */
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<VerticalScrollView> refreshView) {
			refreshData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<VerticalScrollView> refreshView) {
			
		}
		/**
		 * Request code for the city list, checked in onActivityResult.
		 */
		private static final int REQUEST_CITY = 2;
	
}
