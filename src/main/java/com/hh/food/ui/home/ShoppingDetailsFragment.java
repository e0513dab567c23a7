/*
 * Shows one merchant's detail screen: a banner of images, category shortcuts, comments, star
 * rating, phone and address, with actions to favorite, navigate, call, add or view comments, and
 * share. onViewCreated reads the merchantid argument, prepares image options, binds the comment
 * adapter and wires the click listeners. initData fills the screen from a cached getinfo response,
 * and refreshData requests the same endpoint with the same parameters. Both feed the shared
 * shopInfo field, which stays null until data arrives, so every action handler checks it first.
 * isSave mirrors the server's favorite state and decides whether the favorite button adds or
 * deletes, while isload makes onResume reload once after the add-comment screen; share results
 * come back through the PlatformActionListener callbacks and are turned into toasts by a Handler.
 */
package com.hh.food.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;

import com.baidu.navisdk.BaiduNaviManager;
import com.hh.food.adapter.HomeBannerAdapter;
import com.hh.food.adapter.ShoppingDetailsAdapter;
import com.hh.food.baidumap.BNavigatorActivity;
import com.hh.food.model.Categorylist;
import com.hh.food.model.Commentlist;
import com.hh.food.model.Imagelist;
import com.hh.food.model.ShopInfo;
import com.hh.food.model.SpInfo;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.ui.login.LoginFragment;
import com.galreza.uitls.PhoneUtils;
import com.hh.food.uitl.ImageLoaderUtil;
import com.hh.food.view.ListViewExt;
import com.hh.food.view.ScrollBanner2;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galreza.net.HttpManager;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.ToastUtil;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 购物
 */

public class ShoppingDetailsFragment extends HfBaseTitleBarWithPdLoadDataFragment implements PlatformActionListener{
	private Activity activity;

	/**
	 * Comes from the "merchantid" fragment argument; initData and refreshData send an empty string
	 * in its place when it is null.
	 */
	private String merchantid;

	/**
	 * Rows of the comment list in listviext; setData hands it the comments of each loaded
	 * shopInfo.
	 */
	private ShoppingDetailsAdapter adapter;

	@InjectView(R.id.listviext)
	private ListViewExt listviext;

	@InjectView(R.id.titlebar)
	private TitleBar titleBar;

	@InjectView(R.id.ratingBar1)
	private RatingBar ratingBar1;

	@InjectView(R.id.banner)
	private ScrollBanner2 banner;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Rebuilt on every fillBannerData call with a non-empty list, holding one ImageView per banner
	 * image.
	 */
	private List<ImageView> viewLists;

	// 是否已收藏
	private boolean isSave = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.shoppingdetails_fragment, container,
				false);
	}

	/**
	 * The caller must supply an arguments bundle, or getArguments() returns null and the read
	 * below throws. The image options are built before any data is shown because setData uses them
	 * for the category icons.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		merchantid = getArguments().getString("merchantid");
		initImageLoder();
		initViewData();
		setMapListener();
		setListener();
	}

	@InjectView(R.id.commedit)
	private RelativeLayout commedit;

	/**
	 * Set only when the add-comment screen is opened, so that onResume reloads the comments once
	 * on return.
	 */
	private boolean isload = false;

	private void setListener() {
		commedit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks before data has loaded do nothing, since the goodsid comes from shopInfo.
				if (shopInfo != null) {
					if (hfApplication.getCurrentUser() != null) {
						// 去添加评论
						Bundle bundle = new Bundle();
						bundle.putString("menId", merchantid);
						bundle.putString("goodsId", shopInfo
								.getInfo().getGoodsid());

						// The comment screen gets the merchant id under "menId" and the loaded
						// goods id under "goodsId".
						gotoFragmentInActivity(FragmentContainerActivity.class,
								AddCommFragment.class.getName(), bundle);

						// The flag is set after navigating, so the next onResume, on return from
						// the comment screen, calls refreshData and clears it.
						isload = true;
					} else {
						// A logged-out user goes to login instead; isload stays false, so
						// returning from login triggers no reload.
						gotoFragmentInActivity(FragmentContainerActivity.class,
								LoginFragment.class.getName());
					}
				}
			}
		});
		seeComm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The full comment list opens only when at least one comment exists.
				if (shopInfo != null
						&& shopInfo.getCommentlist() != null
						&& shopInfo.getCommentlist().size() > 0) {
					// 查看全部评论
					Bundle bundle = new Bundle();
					// The cast succeeds only if the runtime list class implements Serializable, as
					// ArrayList does.
					bundle.putSerializable("commlist",
							(Serializable) shopInfo.getCommentlist());
					gotoFragmentInActivity(FragmentContainerActivity.class,
							CommListFragment.class.getName(), bundle);
				}

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads once, then clears the flag so ordinary resumes don't refetch.
		if (isload) {
			refreshData();
			isload = false;
		}
	}

	private void setMapListener() {
		seemap.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shopInfo != null) {
					// Navigation needs both the device location and non-empty destination
					// coordinate strings; if either is missing, a toast is shown instead.
					if (hfApplication.getBdLocation() != null
							&& shopInfo.getInfo().getLat() != null
							&& shopInfo.getInfo().getLat().length() > 0
							&& shopInfo.getInfo().getLng() != null
							&& shopInfo.getInfo().getLng().length() > 0) {
						// 开启导航
						Log.d("---定位当前位置---", hfApplication.getBdLocation()
								.getLatitude()
								+ "------"
								+ hfApplication.getBdLocation().getLongitude()
								+ "---"
								+ hfApplication.getBdLocation().getAddrStr()
								+ "===" + hfApplication.getBdLocation().getAddrStr());

						// The start point is the current location and its address; the destination
						// is parsed from the merchant's lat/lng strings, and a non-numeric string
						// makes Double.parseDouble throw NumberFormatException.
						BaiduNaviManager.getInstance()
								.launchNavigator(getActivity(), // 此处传入自己的Activity对象
										hfApplication.getBdLocation()
												.getLatitude(), // 出发点纬度
										hfApplication.getBdLocation()
												.getLongitude(), // 出发点经度
										hfApplication.getBdLocation()
												.getAddrStr(), // 出发点名称
										Double.parseDouble(shopInfo.getInfo()
												.getLat()), // 终点纬度
										Double.parseDouble(shopInfo.getInfo()
												.getLng()), // 终点经度
										shopInfo.getInfo().getMerchantadress(), // 终点名称
										2, // 坐标系类型
										true, // 真实导航
										1,
										new BaiduNaviManager.OnStartNavigationListener() { // 跳转监听

											@Override
											public void onJumpToNavigator(
													Bundle configParams) {

												// The SDK supplies the navigation configuration as a
												// Bundle, which is forwarded unchanged to
												// BNavigatorActivity.
												Intent intent = new Intent(
														getActivity(),
														BNavigatorActivity.class);
												intent.putExtras(configParams);
												startActivity(intent);
											}

											@Override
											public void onJumpToDownloader() {
											}
										});
					} else {
						ToastUtil.msgShow(getActivity(), "暂不支持导航", Toast.LENGTH_SHORT);
					}
				}
			}
		});
	}

	/**
	 * Runs once from onViewCreated: creates the comment adapter, shows any banner images already
	 * held, and installs the favorite toggle.
	 */
	private void initViewData() {
		adapter = new ShoppingDetailsAdapter(getActivity());
		listviext.setAdapter(adapter);

		// fillBannerData ignores an empty list, and mBannerList starts empty, so this shows images
		// only if setData has already filled it.
		fillBannerData(mBannerList);

		shoucang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 收藏

				if (hfApplication.getCurrentUser() == null) {
					// A logged-out user gets a toast and the login screen, hosted by the same
					// activity class as this one.
					ToastUtil.msgShow(getActivity(), "您还未登录", Toast.LENGTH_SHORT);
					gotoFragmentInActivity(getActivity().getClass(),
							LoginFragment.class.getName());
				} else if (shopInfo != null && !isSave) {
					// 申请收藏
					addProgress();
					// Add path: reached when logged in, data loaded and isSave false. The
					// LinkedHashMap keeps the parameters in insertion order.
					mPdDialog.setMsg("正在收藏...");
					Map<String, String> maps = new LinkedHashMap<String, String>();
					maps.put("phonenumber", hfApplication.getCurrentUser()
							.getPhonenumber());
					maps.put("password", hfApplication.getCurrentUser().getPassword());
					maps.put("merchantid", shopInfo.getInfo().getMerchantid());
					maps.put("version",
							AppUtils.getVersionName(getActivity()));
					HttpManager.post(getActivity(),
							"https://www.shop.example/api/favorite/add", maps,
							new ISuccessResponseHandler<JSONObject>() {

								@Override
								public void success(JSONObject retObj)
										throws Exception {
									// The dialog is removed before the code is checked, so every
									// result path closes it.
									removeProgress();
									String code = retObj.getString("code");
									// Only a "0000" reply or the "1013" branch below sets isSave
									// and switches the button to the filled star; other listed
									// codes show a message, and an unlisted code shows nothing.
									if ("0000".equals(code)) {
										// 收藏成功
										isSave = true;
										saveText.setText("已收藏");
										shoucangimg
												.setImageResource(R.drawable.star);
										ToastUtil.msgShow(getActivity(), "收藏成功",
												Toast.LENGTH_SHORT);
									} else if ("1002".equals(code)) {
										ToastUtil
												.msgShow(getActivity(),
														"必须参数不能为空", Toast.LENGTH_SHORT);
									} else if ("2001".equals(code)) {
										ToastUtil.msgShow(getActivity(),
												"手机号或密码错误", Toast.LENGTH_SHORT);
									} else if ("2002".equals(code)) {
										ToastUtil
												.msgShow(getActivity(), "用户不存在",
														Toast.LENGTH_SHORT);
									} else if ("2004".equals(code)) {
										ToastUtil.msgShow(getActivity(),
												"绑定关系不存在，请重新绑定", Toast.LENGTH_SHORT);
									} else if ("9999".equals(code)) {
										ToastUtil.msgShow(getActivity(),
												"其他错误", Toast.LENGTH_SHORT);
									}else if ("1013".equals(code)) {
										// This code shows the server's own message and still marks
										// the merchant as favorited, keeping the button in step
										// with the server.
										ToastUtil.msgShow(getActivity(),
												retObj.getString("message"), Toast.LENGTH_SHORT);
										isSave = true;
										saveText.setText("已收藏");
										shoucangimg
												.setImageResource(R.drawable.star);
									}
								}

							}, new IErrorResponseHandler<String>() {

								@Override
								public void error(String retObj) throws Exception {
									// On a failed request the dialog closes and a toast appears,
									// while isSave and the button keep their previous state.
									removeProgress();
									ToastUtil.msgShow(getActivity(), "服务异常", Toast.LENGTH_SHORT);
								}
							});
				} else if (shopInfo != null) {
					// 取消收藏
					addProgress();
					// Delete path: reached when logged in, data loaded and isSave already true.
					mPdDialog.setMsg("正在取消收藏...");
					Map<String, String> maps = new LinkedHashMap<String, String>();
					maps.put("phonenumber", hfApplication.getCurrentUser()
							.getPhonenumber());
					maps.put("password", hfApplication.getCurrentUser().getPassword());
					maps.put("merchantid", shopInfo.getInfo().getMerchantid());
					maps.put("version",
							AppUtils.getVersionName(getActivity()));
					HttpManager.post(getActivity(),
							"https://www.shop.example/api/favorite/delete", maps,
							new ISuccessResponseHandler<JSONObject>() {

								@Override
								public void success(JSONObject retObj)
										throws Exception {
									removeProgress();
									String code = retObj.getString("code");
									// Only "0000" clears isSave and restores the hollow star, so
									// on any other reply the next click tries to delete again.
									if ("0000".equals(code)) {
										// 取消收藏成功
										isSave = false;
										saveText.setText("收藏");
										shoucangimg
												.setImageResource(R.drawable.star02);
										ToastUtil.msgShow(getActivity(),
												"删除收藏成功", Toast.LENGTH_SHORT);
									} else if ("1002".equals(code)) {
										ToastUtil
												.msgShow(getActivity(),
														"必须参数不能为空", Toast.LENGTH_SHORT);
									} else if ("2001".equals(code)) {
										ToastUtil.msgShow(getActivity(),
												"手机号或密码错误", Toast.LENGTH_SHORT);
									} else if ("2002".equals(code)) {
										ToastUtil
												.msgShow(getActivity(), "用户不存在",
														Toast.LENGTH_SHORT);
									} else if ("2004".equals(code)) {
										ToastUtil.msgShow(getActivity(),
												"绑定关系不存在，请重新绑定", Toast.LENGTH_SHORT);
									} else if ("9999".equals(code)) {
										ToastUtil.msgShow(getActivity(),
												"其他错误", Toast.LENGTH_SHORT);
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
	}

	/**
	 * Rebuilds the exact request URL as the cache key. For example, when logged out with
	 * merchantid "12", the key is the getinfo endpoint followed by
	 * "?phonenumber=&password=&merchantid=12&goodsid=&categoryid=&version=" and the app's version
	 * name.
	 */
	@Override
	protected void initData() {
		String ph = "";
		String psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}
		// Without this step a null id would concatenate as the text "null" and the key would not
		// match the empty merchantid that refreshData sends.
		merchantid = merchantid != null ? merchantid : "";
		String url = "?phonenumber=" + ph + "&password=" + psw + "&merchantid="
				+ merchantid + "&goodsid=" + "&categoryid=" + "&version="
				+ AppUtils.getVersionName(getActivity());
		// A SQLException is only logged, and shopInfo keeps whatever value it held before.
		try {
			shopInfo = (ShopInfo) cacheDaoHelper.queryCacheObject(
					ShopInfo.class, "https://www.shop.example/api/mergoods/getinfo" + url);
			setData();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// A favoritestate of "0" means not favorited; any other value is treated as favorited and
		// sets the filled star.
		if (shopInfo.getFavoritestate().equals("0")) {
			shoucangimg.setImageResource(R.drawable.star02);
			saveText.setText("收藏");
			isSave = false;
		} else {
			shoucangimg.setImageResource(R.drawable.star);
			saveText.setText("已收藏");
			isSave = true;
		}
	}

	@InjectView(R.id.callphone)
	private LinearLayout callphone;

	@InjectView(R.id.liebie)
	private LinearLayout liebie;

	@InjectView(R.id.pinfen)
	private TextView pinfen;

	@InjectView(R.id.seerode)
	private TextView seerode;

	@InjectView(R.id.address)
	private TextView address;

	@InjectView(R.id.shoucang)
	private LinearLayout shoucang;

	@InjectView(R.id.tellphone)
	private TextView tellphone;

	@InjectView(R.id.seemap)
	private LinearLayout seemap;

	@InjectView(R.id.seeComm)
	private LinearLayout seeComm;

	@InjectView(R.id.save_txt)
	private TextView saveText;

	@InjectView(R.id.shoucangimg)
	private ImageView shoucangimg;

	@InjectView(R.id.pinluncount)
	private TextView pinluncount;

	/**
	 * Copies one loaded ShopInfo into the views, replacing what an earlier call showed.
	 */
	private void setData() {
		// The banner is rebuilt only when the response carries an image list.
		mBannerList = shopInfo.getImagelist();
		if (mBannerList != null) {
			fillBannerData(mBannerList);
		}
		List<Categorylist> categorylists = shopInfo.getCategorylist();
		if (categorylists != null) {
			// Clears earlier category items so that repeated loads don't append duplicates.
			liebie.removeAllViews();
			for (int i = 0; i < categorylists.size(); i++) {
				final Categorylist ca = categorylists.get(i);
				// Inflated with no parent, then given weight 1 so the items share leftover row
				// width equally. With four categories, each gets a quarter of the spare space
				// beyond its content width.
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.ppsj_horizontallist_item, null);
				view.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
						1));
				ImageView horimage = (ImageView) view
						.findViewById(R.id.horimage);
				imageLoader.displayImage(ca.getCategoryicon(), horimage,
						options);
				TextView horfoottext = (TextView) view
						.findViewById(R.id.horfoottext);
				horfoottext.setText(ca.getCategoryname());
				liebie.addView(view);
				// 点击事件
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// shopInfo is read at click time, but the categoryid comes from the
						// Categorylist captured when this item was built.
						Bundle bundle = new Bundle();
						bundle.putString("merchantid", shopInfo.getInfo()
								.getMerchantid());
						bundle.putString("goodsid", shopInfo
								.getInfo().getGoodsid());
						bundle.putString("categoryid",
								ca.getCategoryid());
						bundle.putString("name", shopInfo
								.getInfo().getMerchantname());

						gotoFragmentInActivity(
								FragmentContainerActivity.class,
								ShoppingfootListFragment.class.getName(),
								bundle);

					}
				});
			}
		}

		List<Commentlist> comlist = shopInfo.getCommentlist();
		if (comlist != null) {
			// A null comment list leaves the adapter's previous rows in place, while the count
			// below shows 0.
			adapter.setList(comlist);
		}
		// For three comments this shows "共3条评论".
		pinluncount.setText("共" + (comlist == null ? 0 : comlist.size()) + "条评论");

		SpInfo spInfo = shopInfo.getInfo();
		tellphone.setText(spInfo.getMerchantphonenumber());
		address.setText(spInfo.getMerchantadress());
		// A null or empty star string gives a rating of 0; a non-numeric string makes
		// Float.parseFloat throw.
		if (spInfo.getStar() != null && spInfo.getStar().length() > 0) {
			ratingBar1.setRating(Float.parseFloat(spInfo.getStar()));
		} else {
			ratingBar1.setRating(0);
		}

		// Replaces the default title set in initTitleBar with the merchant name.
		titleBar.getMiddleTextView().setText(spInfo.getMerchantname());

		pinfen.setText(spInfo.getStar());

		// 电话
		callphone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials the number read from shopInfo at click time, so it follows the latest
				// load.
				PhoneUtils.dialPhone(getActivity(),
						shopInfo.getInfo().getMerchantphonenumber());
			}
		});

	}

	/**
	 * These options are used for the category icons. The same placeholder covers an empty URL, a
	 * failure and the time while loading; images are cached in memory and on disk and decoded as
	 * RGB_565, which uses two bytes per pixel instead of four for ARGB_8888.
	 */
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;

	private void initImageLoder() {
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.fl_icon05)
				.showImageOnFail(R.drawable.fl_icon05)
				.showStubImage(R.drawable.fl_icon05).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	private void initListview() {
	}

	@Override
	protected void refreshView() {

	}

	/**
	 * Starts empty and is replaced by the image list of each ShopInfo that setData receives.
	 */
	private List<Imagelist> mBannerList = new ArrayList<Imagelist>();

	/**
	 * Null until a cached or network response is loaded; every click handler and the share action
	 * check it first.
	 */
	private ShopInfo shopInfo;

	/**
	 * Shows the progress dialog and requests getinfo with the same parameters that initData uses
	 * for its cache key. The reply goes to RefreshSuccessResponseHandler and
	 * RefreshErrorResponseHandler.
	 */
	@Override
	public void refreshData() {
		mPdDialog.setMsg("加载中");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? ""
				: hfApplication.getCurrentUser().getPhonenumber());
		params.put("password",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPassword());
		params.put("merchantid", merchantid == null ? "" : merchantid);
		params.put("goodsid", "");
		params.put("categoryid", "");
		params.put("version", AppUtils.getVersionName(getActivity()));

		HttpInferaceFactory.getContent(getActivity(),
				"https://www.shop.example/api/mergoods/getinfo", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());
	}

	/**
	 * A null or empty list leaves the current banner untouched. Otherwise a new set of ImageViews
	 * and a new HomeBannerAdapter replace the old ones, and scrolling restarts.
	 */
	private void fillBannerData(List<Imagelist> list) {
		if (list != null&&list.size()>0) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			viewLists = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				Imagelist banner = list.get(i);
				ImageView img = new ImageView(getActivity());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(params);
				// The local placeholder shows until the asynchronous load replaces it with the
				// image from the URL.
				img.setImageResource(R.drawable.image_loder);
				ImageLoaderUtil.getImageLoader().displayImage(
						banner.getImageurl(), img,
						ImageLoaderUtil.getDefDsiImgOpt());
				viewLists.add(img);
			}
			HomeBannerAdapter adapter = new HomeBannerAdapter();
			adapter.appendToList(viewLists);
			banner.setAdapter(adapter);
			banner.startScroller();
		}
		
	}

	/**
	 * Sets up a grey bar with a back icon, a default middle title and a share icon on the right.
	 */
	@Override
	public void initTitleBar() {
		titleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.title_grey_bg));
		titleBar.getLeftTitle().setVisibility(View.GONE);
		titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		titleBar.getLeftImg().setVisibility(View.VISIBLE);
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		titleBar.getMiddleTextView().setText("美食");
		titleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.black));
		titleBar.getRightTitle().setVisibility(View.GONE);
		titleBar.getRightImg().setVisibility(View.VISIBLE);
		titleBar.getRightImg().setImageResource(R.drawable.share_icon);

		titleBar.getLeftImg().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back finishes the whole host activity rather than popping this fragment.
				getActivity().finish();
			}
		});
		titleBar.getRightImg().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 分享
				if (shopInfo != null) {
					// Sharing starts only after data has loaded, because showShare reads shopInfo
					// without checking it.
					showShare(false, null, false);
				}
			}
		});

	}

	// 分享
	private void showShare(boolean silent, String platform,
			boolean captureView) {
		// Builds a one-key share dialog from the loaded merchant: name as title, description as
		// text, the merchant web page as link, coordinates and the first banner image. Passing
		// silent, a platform or captureView changes it; the title bar passes false, null and
		// false.
		final Context context = getActivity();
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(com.wkinston.R.drawable.ic_launcher,
				context.getString(com.wkinston.R.string.app_name));
		oks.setTitle(shopInfo.getInfo().getMerchantname());
		oks.setText(shopInfo.getInfo().getMerchantdescription());

		oks.setUrl(shopInfo.getInfo().getCompanyurl() != null ? shopInfo
				.getInfo().getCompanyurl() : "");
		oks.setComment("分享");
		// The link, site URL and title URL all point to the merchant's web page, with its
		// merchantid appended.
		oks.setUrl("http://www.shop.example/wap/mergoods/getinfo?merchantid="
				+ shopInfo.getInfo().getMerchantid());
		oks.setSiteUrl("http://www.shop.example/wap/mergoods/getinfo?merchantid="
				+ shopInfo.getInfo().getMerchantid());
		oks.setTitleUrl("http://www.shop.example/wap/mergoods/getinfo?merchantid="
				+ shopInfo.getInfo().getMerchantid());
		oks.setSite("示例商城");
		// 经纬度
		String lat = shopInfo.getInfo().getLat();
		String lng = shopInfo.getInfo().getLng();
		// Each coordinate is set only when its string is non-empty; a non-numeric value makes
		// Float.parseFloat throw.
		if (lat != null && lat.length() > 0) {
			oks.setLatitude(Float.parseFloat(lat));
		}
		if (lng != null && lng.length() > 0) {
			oks.setLongitude(Float.parseFloat(lng));
		}
		// QQ is hidden from the platform list offered in the dialog.
		oks.addHiddenPlatform(QQ.NAME);
		oks.setSilent(silent);
		// The first banner image, if there is one, becomes the shared picture.
		if (shopInfo.getImagelist() != null
				&& shopInfo.getImagelist().size() > 0) {
			oks.setImageUrl(shopInfo.getImagelist().get(0).getImageurl());
		}
		oks.setShareFromQQAuthSupport(false);

		String theme = context.getString(com.wkinston.R.string.app_name);
		// SKYBLUE is used only if the app_name string equals the lowercase theme name; any other
		// name gives CLASSIC.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		// With a null platform the dialog lets the user choose one.
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		// Results come back through onCancel, onComplete and onError below.
		oks.setCallback(this);
		oks.show(context);
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so the
	 * toasts run there whatever thread calls the share callbacks. Message 0 means cancelled, 1
	 * success and 2 failure.
	 */
	private Handler shaderhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 分享取消
				ToastUtil.msgShow(getActivity(), "取消分享", Toast.LENGTH_SHORT);
				break;

			case 1:
				// 分享成功
				ToastUtil.msgShow(getActivity(), "分享成功", Toast.LENGTH_SHORT);
				break;

			case 2:
				// 分享失败
				ToastUtil.msgShow(getActivity(), "分享失败", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Each share callback only posts its message code to shaderhandler, which shows the matching
	 * toast.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		shaderhandler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> arg2) {
		shaderhandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable arg2) {
		shaderhandler.sendEmptyMessage(2);
	}

}
