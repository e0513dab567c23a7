/*
 * Runs a search screen: a keyword box, a category filter, a sort filter and a result list whose
 * rows open goods or merchant details. initData loads the category list from the cache and puts an
 * "全部分类" entry with an empty id at its head. refreshData requests the same category endpoint
 * through the base class handlers. The popups store the chosen category in categoryId and the sort
 * id in type, and each pick starts a search at once. Every search reads these shared fields, so it
 * uses the latest choices. loadSearchData posts the keyword with both filters, adds coordinates
 * only for sort type "5", and shows the parsed results in a new adapter.
 */
package com.hh.food.ui.home;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hh.food.adapter.CategoryAdapter;
import com.hh.food.adapter.CategoryAdapter2;
import com.hh.food.adapter.SearchListAdapter;
import com.hh.food.model.Category;
import com.hh.food.model.Category2;
import com.hh.food.model.SearchResult;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.selbevia.app.R;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.ui.view.listview.PullToRefreshListViewProgressBar;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.DisplayUtil;
import com.galreza.uitls.JsonUtil;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 搜索页面
 *
 */
public class SearchFragment extends HfBaseTitleBarWithPdLoadDataFragment {

	/**
	 * Tapping this layout finishes the host activity; the listener is set in initTitleBar.
	 */
	@InjectView(R.id.header_left_layout)
	private LinearLayout back;

	@InjectView(R.id.header_search_editext)
	private EditText edSearch;//搜索关键字
	/***分类选择**/
	@InjectView(R.id.selectCategory)
	private LinearLayout selectCategory;
	/***当前选中的分类名称**/
	@InjectView(R.id.selecttext)
	private TextView selecttext;
	/***分类的ListView**/
	private ListView cateList;
	/**
	 * 排序方式选择
	 */
	@InjectView(R.id.selectprice)
	private LinearLayout selectprice;
	/**
	 * 当前选中的排序方式名称
	 */
	@InjectView(R.id.selecttj)
	private TextView selecttj;
	/**
	 * Reassigned each time showPop2 runs, because the sort popup is rebuilt on every open.
	 */
	private ListView conditionList;
	/**
	 * 排序方式popupwindow
	 */
	private PopupWindow conditionPopupWindow;
	/***
	 * 分类popupwindown
	 */
    private PopupWindow catPopupWindow;
    /**
     * 分类适配器
     */
    private CategoryAdapter mCategoryAdapter;

	@InjectView(R.id.header_search_image)
	private ImageView img_search; //搜索图片

	@InjectView(R.id.header_right_text)
	private TextView header_right_text; //右上角的搜索文字

	@InjectView(R.id.lineae01)
	private LinearLayout lineae01;

	/**
	 * initData refills this same list object in place instead of replacing it. The category
	 * adapters are built on this reference.
	 */
	private List<Category> mCatList  = new ArrayList<Category>();//分类list 集合

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.search_fragment, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Each coordinate is replaced only when the application has a location fix; otherwise the
		// defaults declared below stay.
		if(hfApplication.getBdLocation()!=null){
			lat=hfApplication.getBdLocation().getLatitude()+"";
		}
		if(hfApplication.getBdLocation()!=null){
			lng=hfApplication.getBdLocation().getLongitude()+"";
		}
		initViewData();
	}





	private void initViewData() {

		searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows with a non-empty goodsid open goods details with both goodsid and
				// merchantid, but only when merchantid is also non-empty. Rows without a goodsid
				// open merchant details when merchantid is non-empty. Any other row does nothing.
				SearchResult result = (SearchResult) parent.getAdapter()
						.getItem(position);
				// 跳转到详情

				if(result.getGoodsid()!=null&&result.getGoodsid().length()>0){
					if(result.getMerchantid()!=null&&result.getMerchantid().length()>0){
						Bundle bundle=new Bundle();
						bundle.putString("goodsid", result.getGoodsid());
						bundle.putString("merchantid", result.getMerchantid());
						gotoFragmentInActivity(FragmentContainerActivity.class,
								ShoppingFootsDetailsFragment.class.getName(), bundle);
					}

				}else{
					if(result.getMerchantid()!=null&&result.getMerchantid().length()>0){
						Bundle bundle=new Bundle();
						bundle.putString("merchantid", result.getMerchantid());
						gotoFragmentInActivity(FragmentContainerActivity.class,
								ShoppingDetailsFragment.class.getName(), bundle);
					}
				}

			}
		});

		// This adapter is replaced by the one showPop1 creates when it first builds the category
		// popup.
		mCategoryAdapter = new CategoryAdapter(getActivity(), mCatList);

		img_search.setOnClickListener(new SearchClickListener());

		header_right_text.setOnClickListener(new SearchClickListener());

		selectCategory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPop1(v);
			}
		});
		selectprice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				showPop2(v);
			}
		});

	}
	
	/**
	 * 显示排序方式弹窗
	 * @param v v
	 */
	protected void showPop2(View v) {
		// The sort popup is rebuilt on every open, with a fresh layout, adapter and option list.
		// Its width is half the screen width, e.g. 540 px on a 1080 px wide screen, and its height
		// is 500 px.
		View layout = LayoutInflater.from(getActivity()).inflate(
				R.layout.search_listview, null);
		conditionPopupWindow = new PopupWindow(getActivity());
		conditionPopupWindow.setFocusable(true); //设置可获得焦点
		conditionPopupWindow.setOutsideTouchable(true);//设置外部可触摸
		conditionPopupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景
		conditionPopupWindow.setContentView(layout); //填充布局
		conditionPopupWindow.setWidth(DisplayUtil.getWindowPoint(getActivity()).x / 2);
		conditionPopupWindow.setHeight(500);

		// 获取xoff,yoff坐标
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		conditionList = (ListView) layout.findViewById(R.id.searchlist);
		final CategoryAdapter2 categoryAdapter2 = new CategoryAdapter2(getActivity());
		conditionList.setAdapter(categoryAdapter2);
		Category2 category0 = new Category2();
		category0.setId("1");
		category0.setCategoryname("价格从低到高");
		Category2 category1 = new Category2();
		category1.setId("2");
		category1.setCategoryname("价格从高到低");
		Category2 category2 = new Category2();
		category2.setId("3");
		category2.setCategoryname("评价从低到高");
		Category2 category3 = new Category2();
		category3.setId("4");
		category3.setCategoryname("评价从高到低");
		Category2 category4 = new Category2();
		category4.setId("5");
		category4.setCategoryname("距离从近到远");
		Category2 category_null = new Category2();
		category_null.setId("1");
		category_null.setCategoryname("默认选择");
		// The list order is the display order: the default entry first, then the five sort options
		// with ids "1" to "5".
		List<Category2> mCatlist2  = new ArrayList<Category2>();
		mCatlist2.clear();
		mCatlist2.add(category_null);
		mCatlist2.add(category0);
		mCatlist2.add(category1);
		mCatlist2.add(category2);
		mCatlist2.add(category3);
		mCatlist2.add(category4);
		categoryAdapter2.setList(mCatlist2);
		conditionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Category2 c = (Category2) parent.getAdapter().getItem(
						position);
				// The chosen id goes into type for loadSearchData, and a null id becomes "". The
				// sort label turns yellow and the category label grey, then a new search runs at
				// once.
				type = c.getId() == null ? "" : c.getId();
					selecttj.setText(c.getCategoryname());
					conditionPopupWindow.dismiss();
					selecttj.setTextColor(getResources().getColor(
							R.color.yellow_text));
					selecttext.setTextColor(getResources().getColor(
							R.color.grey_text));
					loadSearchData();;
			}

		});

		conditionPopupWindow.showAsDropDown(v);


	}

	/**
	 * 设置分类
	 * @param v v
	 */
	protected void showPop1(View v) {
		// The category popup and its list, adapter and listener are built only on the first open;
		// later opens reuse them.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.search_listview, null);
		if(catPopupWindow==null){
			 catPopupWindow = new PopupWindow(getActivity());
			catPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			catPopupWindow.setFocusable(true);
			catPopupWindow.setTouchable(true);
			catPopupWindow.setOutsideTouchable(false);
			catPopupWindow.setContentView(view);
			catPopupWindow.setWidth(DisplayUtil.getWindowPoint(getActivity()).x / 2);
			catPopupWindow.setHeight(500);
			cateList = (ListView) view.findViewById(R.id.searchlist);
			mCategoryAdapter = new CategoryAdapter(getActivity(), mCatList);
			cateList.setAdapter(mCategoryAdapter);

			cateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					Category c = (Category) parent.getAdapter().getItem(
							position);
						// The head entry "全部分类" has an empty id, so picking it sends an empty
						// category.
						categoryId = c.getCategoryid();
						selecttext.setText(c.getCategoryname());
						catPopupWindow.dismiss();
						selecttext.setTextColor(getResources().getColor(
								R.color.yellow_text));
						selecttj.setTextColor(getResources().getColor(
								R.color.grey_text));

						loadSearchData();

				}
			});
		}

		// The popup is anchored under lineae01, not under the tapped view; update then applies its
		// current settings.
		catPopupWindow.showAsDropDown(lineae01);
		catPopupWindow.update();
	}
	private SearchListAdapter searchListAdapter;

	@InjectView(com.wkinston.R.id.listView)
	private PullToRefreshListViewProgressBar searchListView;

	private List<SearchResult> mlist;
	/**
	 * categoryId and type start empty, so a search run before any pick sends an empty category and
	 * type.
	 */
	private String categoryId = "";
	private String type = "";

	private List<SearchResult> searchResults = new ArrayList<SearchResult>();

	private class SearchClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			loadSearchData();
		}
	}

	/**
	 * Points mProgress at mPdDialog before addProgress shows it with the search message. Then
	 * posts user, area, version, the trimmed keyword, categoryId and type to the search endpoint.
	 */
	private void loadSearchData() {
		
		mProgress = mPdDialog;

		mPdDialog.setMsg("正在努力搜索结果");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser()!=null?hfApplication.getCurrentUser().getPhonenumber():"");
		params.put("password",hfApplication.getCurrentUser()!=null?hfApplication.getCurrentUser().getPassword():"");
		params.put("areaid", hfApplication.getCurrentAera()!=null?hfApplication.getCurrentAera().getAeracode()+"":"");
		params.put("version", AppUtils.getVersionName(getActivity()));
		params.put("keyword", edSearch.getText().toString().trim());
		params.put("category", categoryId);
		// Coordinates are sent only for sort id "5", the distance sort; every other type omits lat
		// and lng.
		if(type.equals("5")){
			//距离从近到远的时候传经纬度
			params.put("lat", lat);
			params.put("lng", lng);
			System.out.println("路径");
		}
		params.put("type", type);
		HttpManager.post(getActivity(), "https://www.shop-api.example/api/mergoods/search/", params,
				new ISuccessResponseHandler<JSONObject>() {
					@SuppressWarnings("unchecked")
					@Override
					public void success(JSONObject retObj) throws Exception {
						LogUtil.d("UI", "", retObj.toString());
						// The dialog is closed first, so it also goes away when "list" is missing
						// and getJSONArray throws out of success.
						removeProgress();
						JSONArray arr = retObj.getJSONArray("list");
						List<SearchResult> list = JsonUtil
								.json2List(SearchResult.class,
										arr.toString());
						// A null parse result leaves the previous results on screen. Otherwise a
						// new adapter built with the current type replaces the list view's
						// adapter.
						if (list != null) {
							System.out.println("~~list~~!=null" + list.size());
							mlist = list;
							searchListAdapter = new SearchListAdapter(
									getActivity(), mlist,type);
							searchListView.setAdapter(searchListAdapter);
							searchListAdapter.notifyDataSetChanged();
						} else {
							System.out.println("~~list~~==null");
						}
					}
				}, new IErrorResponseHandler<String>() {
					@Override
					public void error(String retObj) throws Exception {
						// On error the dialog is closed and a short "服务异常" toast is shown; the old
						// results stay.
						removeProgress();
						ToastUtil.msgShow(getActivity(), "服务异常", Toast.LENGTH_SHORT);
					}
				});
	}

	private String phonenumber = "";
	private String password = "";
	private String areaid = "";
	private String version = "";
	/**
	 * Default coordinates, used when the application has no location fix.
	 */
	private String lat="38.76623";
	private String lng="116.43213";

	@Override
	protected void initData() {
		try {
			if(hfApplication.getCurrentUser()!=null){
				phonenumber = hfApplication.getCurrentUser().getPhonenumber();
				password = hfApplication.getCurrentUser().getPassword();
			}

			if(hfApplication.getCurrentAera()!=null){
				areaid = hfApplication.getCurrentAera().getAeracode()+"";
			}

			// Appending "" turns a null version name into the text "null".
			version = AppUtils.getVersionName(getActivity()) + "";
			String url = "https://www.shop-api.example/api/mergoods/getcategory" + "?phonenumber="
					+ phonenumber + "&password=" + password + "&areaid="
					+ areaid + "&version=" + version;

			List<Category> catList = cacheDaoHelper.queryCacheList(Category.class,
					url);
			// The list is replaced only when the cache has categories. Clearing first keeps
			// repeated calls from stacking extra head entries. For example, 3 cached categories
			// give 4 entries, with index 0 being "全部分类" and id "".
			if (catList != null && catList.size() > 0) {
				mCatList.clear();// 保证重新集合时首位没有重复数据
				mCatList.addAll(catList);
				if (mCatList != null) {
					Category object = new Category();
					object.setCategoryid("");
					object.setCategoryname("全部分类");
					mCatList.add(0, object);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void refreshView() {
		// When search results exist, they are copied into searchResults and shown through a new
		// adapter.
		if (mlist != null && mlist.size() > -1) {
			searchListView.setVisibility(View.VISIBLE);
			searchListAdapter = new SearchListAdapter(getActivity());
			// Clearing before addAll leaves only the latest results in searchResults.
			searchResults.clear();
			searchListAdapter.notifyDataSetChanged();
			searchResults.addAll(mlist);
			searchListAdapter.setList(searchResults);
			searchListView.setAdapter(searchListAdapter);
		}
	}

	@Override
	public void refreshData() {
		// Reloads the category list, not the search results, from the category endpoint.
		mPdDialog.setMsg("正在加载数据");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser()!=null?hfApplication.getCurrentUser().getPhonenumber():"");
		params.put("password",hfApplication.getCurrentUser()!=null?hfApplication.getCurrentUser().getPassword():"");
		params.put("areaid", hfApplication.getCurrentAera()!=null?hfApplication.getCurrentAera().getAeracode()+"":"");
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.shop-api.example/api/mergoods/getcategory", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());
	}

	@Override
	public void initTitleBar() {
		// The back layout only finishes the host activity; there is no other title bar setup here.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}
}
