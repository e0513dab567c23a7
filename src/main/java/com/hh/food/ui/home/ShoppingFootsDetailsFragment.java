/*
 * Shows one food item's details, lets the user buy it, comment on it, call the merchant and share
 * it. The goods, merchant and category ids come from the fragment arguments. initData first tries
 * to fill the screen from a cached ShopInfo found by the full query URL, and refreshData requests
 * the same record from the server using the base class's refresh handlers. shopInfo is the shared
 * state: setData fills the views from it and only then attaches most click listeners, and the buy,
 * comment, merchant and share actions do nothing while it is null. Share results arrive through
 * the PlatformActionListener callbacks and are turned into toasts by a Handler.
 */
package com.hh.food.ui.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;

import com.hh.food.adapter.HomeBannerAdapter;
import com.hh.food.adapter.ShoppingDetailsAdapter;
import com.hh.food.model.Commentlist;
import com.hh.food.model.Imagelist;
import com.hh.food.model.ShopInfo;
import com.hh.food.model.SpInfo;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.pay.PayDemoActivity;
import com.hh.food.shadersdk.Laiwang;
import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarLoadDataFragment;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.ui.login.LoginFragment;
import com.galreza.uitls.PhoneUtils;
import com.hh.food.uitl.ImageLoaderUtil;
import com.hh.food.uitl.NumberUtil;
import com.hh.food.view.ListViewExt;
import com.hh.food.view.ScrollBanner2;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.LogUtil;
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
 * 商品详情fragment
 * 
 */
public class ShoppingFootsDetailsFragment extends HfBaseTitleBarWithPdLoadDataFragment implements PlatformActionListener {
	@InjectView(R.id.titlebar)
	private TitleBar titleBar;
	/**
	 * Filled from the arguments in onViewCreated; initData and refreshData replace null with an
	 * empty string, so a query never carries the text "null".
	 */
	private String goodsid;
	private String merchantid;
	private String categoryid;
	@InjectView(R.id.seefoor)
	private TextView seefoor;
	@InjectView(R.id.shopname)
	private TextView shopname;
	@InjectView(R.id.currBuy)
	private Button currBuy;
	@InjectView(R.id.shoppingaddress)
	private TextView shoppingaddress;
	@InjectView(R.id.shangjianame)
	private TextView shangjianame;
	@InjectView(R.id.pinlunlistcount)
	private TextView pinlunlistcount;
	@InjectView(R.id.miaoshu)
	private TextView miaoshu;
	@InjectView(R.id.payprice)
	private TextView payprice;
	@InjectView(R.id.menuprice)
	private TextView menuprice;
	@InjectView(R.id.dianming)
	private TextView dianming;
	@InjectView(R.id.ratingBar1)
	private RatingBar ratingBar1;
	@InjectView(R.id.rattext)
	private TextView rattext;
	@InjectView(R.id.seeComm)
	private LinearLayout seeComm;
	@InjectView(R.id.listviext)
	private ListViewExt listviext;
	@InjectView(R.id.rela2)
	private RelativeLayout rela2;
	@InjectView(R.id.commedit)
	private RelativeLayout commedit;
	// banner
	@InjectView(R.id.banner)
	private ScrollBanner2 banner;
	/**
	 * Null until a cached or fetched record is set; the buy, comment, merchant and share handlers
	 * all check it before reading from it.
	 */
	private ShopInfo shopInfo;
	/**
	 * Rebuilt by each fillBannerData call that gets a non-empty list, so the banner never keeps
	 * stale images.
	 */
	private List<ImageView> viewLists;
	private ShoppingDetailsAdapter adapter;
	/**
	 * Starts empty, so the fillBannerData call in initViewData draws nothing; the banner only gets
	 * images from shopInfo's imagelist in initSetData.
	 */
	private List<Imagelist> mBannerList = new ArrayList<Imagelist>();
	@InjectView(R.id.callphone)
	private ImageView callphone;
	/**
	 * Copied from the record in setData and read when the call icon is clicked, so the listener
	 * always dials the latest loaded number.
	 */
	private String merchantphonenumber;
	/**
	 * Set when the user goes to write a comment; onResume then refetches once and clears it, so
	 * the new comment shows after returning.
	 */
	private boolean isload = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The third argument is false because the fragment manager attaches the returned view
		// itself.
		return inflater.inflate(R.layout.shoppingdetails_foot_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The caller must pass arguments; any missing key gives null here, which initData and
		// refreshData later turn into an empty string.
		goodsid = getArguments().getString("goodsid");
		merchantid = getArguments().getString("merchantid");
		categoryid = getArguments().getString("categoryid");
		// Must run before any data arrives, because setData calls adapter.setList and would fail
		// on a null adapter.
		initViewData();
		initShader();
		currBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Unknown users are sent to login first; a known user can only order once the
				// details have loaded.
				if (hfApplication.getCurrentUser() == null) {
					gotoFragmentInActivity(FragmentContainerActivity.class, LoginFragment.class.getName());
				} else if (shopInfo != null) {// 商品详情加载后才能下单
					submitOrder();
				}
			}
		});
	}

	/**
	 * 提交订单
	 */
	protected void submitOrder() {
		// Orders exactly one unit, so price and amount are both the pay price; for example a pay
		// price of 25.00 is sent as price 25.00 and amount 25.00.
		mPdDialog.setMsg("正在提交订单...");
		// The progress dialog opened here is closed in both the success and the error handler.
		addProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser()
				.getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
		params.put("merchantid", shopInfo.getInfo().getMerchantid());
		params.put("merchantname", shopInfo.getInfo().getMerchantname());
		params.put("goodsid", shopInfo.getInfo().getGoodsid());
		params.put("goodsname", shopInfo.getInfo().getGoodsname());
		params.put("number", "1");// 下单1份
		params.put("price", shopInfo.getInfo().getPayprice());// 支付价格
		params.put("amount", shopInfo.getInfo().getPayprice());// 总计支付价格
		params.put("payway", "1");
		params.put("version", AppUtils.getVersionName(getActivity()));
		// The success handler reads the server's result code, and only code "0000" continues to
		// payment.
		HttpInferaceFactory.hasResponse(getActivity(), "https://www.shop-site.example/api/order/create", params, new ISuccessResponseHandler<JSONObject>() {
			@Override
			public void success(JSONObject retObj) throws Exception {
				LogUtil.d("UI", "submitorder", retObj.toString());
				String code = retObj.getString("code");
				// The new order id comes from the response, while the merchant name, goods name
				// and price are taken from the already loaded shopInfo.
				if ("0000".equals(code)) {
					ToastUtil.msgShow(getActivity(), "订单生成成功", Toast.LENGTH_SHORT);
					Intent i = new Intent(getActivity(), PayDemoActivity.class);
					i.putExtra("merchanName", shopInfo.getInfo().getMerchantname());
					i.putExtra("goodsName", shopInfo.getInfo().getGoodsname());
					i.putExtra("orderId", retObj.getString("orderid"));
					i.putExtra("price", shopInfo.getInfo().getPayprice());
					startActivity(i);
				} else if ("1002".equals(code)) {
					ToastUtil.msgShow(getActivity(), "参数不能为空", Toast.LENGTH_SHORT);
				} else if ("2001".equals(code)) {
					ToastUtil.msgShow(getActivity(), "手机号或密码错误", Toast.LENGTH_SHORT);
				} else if ("2002".equals(code)) {
					ToastUtil.msgShow(getActivity(), "手用户不存在", Toast.LENGTH_SHORT);
				} else {
					ToastUtil.msgShow(getActivity(), "提交订单失败", Toast.LENGTH_SHORT);
				}
				removeProgress();
			}
		}, new IErrorResponseHandler<String>() {
			@Override
			public void error(String retObj) throws Exception {
				LogUtil.d("UI", "comment", retObj);
				ToastUtil.msgShow(getActivity(), "提交订单失败,服务异常", Toast.LENGTH_SHORT);
				removeProgress();
			}
		});
	}

	/**
	 * Called from setData, so these listeners exist only after a record has been shown; each new
	 * record attaches them again and replaces the earlier ones.
	 */
	private void setListener() {
		commedit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shopInfo != null) {
					if (hfApplication.getCurrentUser() != null) {
						Bundle bundle = new Bundle();
						// The merchant id comes from the fragment argument, but the goods id comes
						// from the loaded record.
						bundle.putString("menId", merchantid);
						bundle.putString("goodsId", shopInfo.getInfo().getGoodsid());
						gotoFragmentInActivity(FragmentContainerActivity.class, AddCommFragment.class.getName(), bundle);
						isload = true;
					} else {
						gotoFragmentInActivity(FragmentContainerActivity.class, LoginFragment.class.getName());
					}
				}
			}
		});
		seeComm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (shopInfo != null) {
					// The full list opens only when there is at least one comment; it is passed as
					// a Serializable, so the list object must be serializable.
					if (shopInfo.getCommentlist() != null && shopInfo.getCommentlist().size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("commlist", (Serializable) shopInfo.getCommentlist());
						gotoFragmentInActivity(FragmentContainerActivity.class, CommListFragment.class.getName(), bundle);
					}
				}
			}
		});
		seefoor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (shopInfo != null) {
					Bundle bundle = new Bundle();
					// Opens the merchant's page using the merchant id from the loaded record, not
					// the argument.
					bundle.putString("merchantid", shopInfo.getInfo().getMerchantid());
					gotoFragmentInActivity(FragmentContainerActivity.class, ShoppingDetailsFragment.class.getName(),
							bundle);
				}
			}
		});
	}

	/**
	 * 初始化分享SDK
	 */
	private void initShader() {
		// Initializes the share SDK, registers one extra platform class and sets both network
		// timeouts to 20000 ms, which is 20 seconds.
		ShareSDK.initSDK(getActivity());
		ShareSDK.registerPlatform(Laiwang.class);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	};

	/**
	 * 初始化banner和评论列表
	 */
	private void initViewData() {
		fillBannerData(mBannerList);
		adapter = new ShoppingDetailsAdapter(getActivity());
		listviext.setAdapter(adapter);
	}

	/**
	 * 填充banner数据.
	 */
	private void fillBannerData(List<Imagelist> list) {
		// For each entry it creates a full-width ImageView that shows a placeholder until the
		// image loader finishes. It then gives the banner a new adapter and starts auto-scrolling,
		// so an empty or null list leaves the banner as it was.
		if (list != null && list.size() > 0) {
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			viewLists = new ArrayList<ImageView>();
			for (int i = 0; i < list.size(); i++) {
				Imagelist banner = list.get(i);
				ImageView img = new ImageView(getActivity());
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setLayoutParams(params);
				img.setImageResource(R.drawable.image_loder);
				ImageLoaderUtil.getImageLoader().displayImage(banner.getImageurl(), img,
						ImageLoaderUtil.getDefDsiImgOpt());
				viewLists.add(img);
			}
			HomeBannerAdapter adapter = new HomeBannerAdapter();
			adapter.appendToList(viewLists);
			banner.setAdapter(adapter);
			banner.startScroller();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void initData() {
		// Builds the cache key with the same field order that refreshData uses. With no user,
		// merchantid "12" and no other ids it gives
		// "?phonenumber=&password=&merchantid=12&goodsid=&categoryid=&version=" followed by the
		// version name.
		String ph = "";
		String psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}
		merchantid = merchantid != null ? merchantid : "";
		goodsid = goodsid != null ? goodsid : "";
		categoryid = categoryid != null ? categoryid : "";
		String url = "?phonenumber=" + ph + "&password=" + psw + "&merchantid=" + merchantid + "&goodsid=" + goodsid
				+ "&categoryid=" + categoryid + "&version=" + AppUtils.getVersionName(getActivity());
		try {
			// A cache miss leaves shopInfo null and the views at their layout defaults; an
			// SQLException is only printed.
			shopInfo = (ShopInfo) cacheDaoHelper.queryCacheObject(ShopInfo.class,
					"https://www.shop-site.example/api/mergoods/getinfo" + url);
			if (shopInfo != null) {
				initSetData();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refetches after returning from the comment form so the count and list include the new
		// comment; clearing the flag stops other resumes from reloading.
		if (isload) {
			refreshData();
			isload = false;
		}
	}

	/**
	 * 使用缓存的数据
	 */
	private void initSetData() {
		// Images are only replaced when the record has some, so a record without images keeps the
		// current banner.
		if (shopInfo.getImagelist() != null && shopInfo.getImagelist().size() > 0) {
			fillBannerData(shopInfo.getImagelist());
		}
		setData();
	}

	private void setData() {
		SpInfo spInfo = shopInfo.getInfo();
		// The pay price is shown with the currency string resource in front and formatted by
		// NumberUtil to two decimals.
		payprice.setText(getResources().getString(R.string.rgb) + NumberUtil.getTwoDecimals(spInfo.getPayprice()));
		String star = spInfo.getStar();
		float st = 0;
		// A missing or empty star value shows a rating of 0, while the text view shows the raw
		// string as it is.
		if (star != null && star.length() > 0) {
			st = Float.parseFloat(star);
		}
		ratingBar1.setRating(st);
		rattext.setText(star);
		// Shows the number of comments; for example three comments give "共3条评论", and a null list
		// counts as 0.
		pinlunlistcount.setText("共" + (shopInfo.getCommentlist() != null ? shopInfo.getCommentlist().size() : 0) + "条评论");
		miaoshu.setText(spInfo.getGoodsdescription());
		menuprice.setText(NumberUtil.getTwoDecimals(spInfo.getMenuprice()));
		dianming.setText(spInfo.getMerchantname());
		titleBar.getMiddleTextView().setText(spInfo.getGoodsname());
		// setFlags replaces all paint flags, so anti-aliasing is set again next to the
		// strike-through.
		menuprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		shoppingaddress.setText(spInfo.getMerchantadress());
		List<Commentlist> commentlists = shopInfo.getCommentlist();
		// A null comment list leaves the adapter with whatever list it already had.
		if (commentlists != null) {
			adapter.setList(commentlists);
		}
		merchantphonenumber = spInfo.getMerchantphonenumber();
		callphone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A missing or empty number makes the call icon do nothing.
				if (merchantphonenumber != null && merchantphonenumber.length() > 0) {
					PhoneUtils.dialPhone(getActivity(), merchantphonenumber);
				}
			}
		});
		setListener();
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {
		// LinkedHashMap keeps the parameters in the same insertion order that initData uses for
		// its cache key.
		mPdDialog.setMsg("加载中");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser()
				.getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
		params.put("merchantid", merchantid != null ? merchantid : "");
		params.put("goodsid", goodsid != null ? goodsid : "");
		params.put("categoryid", categoryid != null ? categoryid : "");
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(), "https://www.shop-site.example/api/mergoods/getinfo", params,
				new HfBaseTitleBarLoadDataFragment.RefreshSuccessResponseHandler(),
				new HfBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
	}

	@Override
	public void initTitleBar() {
		// The middle text "美食" only holds the place until setData replaces it with the goods name.
		titleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.title_grey_bg));
		titleBar.getLeftTitle().setVisibility(View.GONE);
		titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		titleBar.getLeftImg().setVisibility(View.VISIBLE);
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		titleBar.getMiddleTextView().setText("美食");
		titleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.black));
		titleBar.getRightTitle().setVisibility(View.GONE);
		titleBar.getRightImg().setVisibility(View.VISIBLE);
		titleBar.getRightImg().setImageResource(R.drawable.share_icon);
		titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the whole host activity, not just this fragment.
				getActivity().finish();
			}
		});
		titleBar.getRightImg().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sharing needs the loaded record because showShare reads the title, text, ids and
				// images from it.
				if (shopInfo != null) {
					showShare(false, null, false);
				}
			}
		});
	}

	/**
	 * Called from the title bar with silent false and a null platform, so the SDK shows its dialog
	 * and lets the user pick the target.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		final Context context = getActivity();
		final OnekeyShare oks = new OnekeyShare();
		// 通知栏标题
		oks.setNotification(com.wkinston.R.drawable.ic_launcher, context.getString(com.wkinston.R.string.app_name));
		// 标题
		oks.setTitle(shopInfo.getInfo().getGoodsname());
		// 分享文本
		oks.setText(shopInfo.getInfo().getGoodsdescription());
		oks.setUrl(shopInfo.getInfo().getCompanyurl() != null ? shopInfo.getInfo().getCompanyurl() : "");
		// 评论
		oks.setComment("分享");
		// The page link is built from the loaded merchant id and goods id and is used as the url,
		// the site url and the title url.
		oks.setUrl("http://www.shop-site.example/wap/mergoods/getinfo?merchantid=" + shopInfo.getInfo().getMerchantid()
				+ "&goodsid=" + shopInfo.getInfo().getGoodsid());
		oks.setSiteUrl("http://www.shop-site.example/wap/mergoods/getinfo?merchantid=" + shopInfo.getInfo().getMerchantid()
				+ "&goodsid=" + shopInfo.getInfo().getGoodsid());
		oks.setTitleUrl("http://www.shop-site.example/wap/mergoods/getinfo?merchantid=" + shopInfo.getInfo().getMerchantid()
				+ "&goodsid=" + shopInfo.getInfo().getGoodsid());
		oks.setSite("味道驿站");
		String lat = shopInfo.getInfo().getLat();
		String lng = shopInfo.getInfo().getLng();
		// Coordinates are only added when the record has non-empty latitude and longitude strings.
		if (lat != null && lat.length() > 0) {
			oks.setLatitude(Float.parseFloat(lat));
		}
		if (lng != null && lng.length() > 0) {
			oks.setLongitude(Float.parseFloat(lng));
		}
		oks.setSilent(silent);
		// Only the first banner image is shared.
		if (shopInfo.getImagelist() != null && shopInfo.getImagelist().size() > 0) {
			oks.setImageUrl(shopInfo.getImagelist().get(0).getImageurl());
		}
		oks.setShareFromQQAuthSupport(false);
		// The platform named by QQ.NAME is left out of the share dialog.
		oks.addHiddenPlatform(QQ.NAME);
		// 设置主题
		String theme = context.getString(com.wkinston.R.string.app_name);
		// The skyblue theme is chosen only when the app name string equals that theme's lowercase
		// name; in every other case the classic theme is used.
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.setDialogMode();
		// This fragment receives the result through onCancel, onComplete or onError.
		oks.setCallback(this);
		oks.show(context);
	}

	/**
	 * Message 0 means cancelled, 1 means shared and 2 means failed; any other value is ignored.
	 * The toasts run on the looper this Handler was created on.
	 */
	private Handler shaderhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				ToastUtil.msgShow(getActivity(), "取消分享", Toast.LENGTH_SHORT);
				break;
			case 1:
				ToastUtil.msgShow(getActivity(), "分享成功", Toast.LENGTH_SHORT);
				break;
			case 2:
				ToastUtil.msgShow(getActivity(), "分享失败", Toast.LENGTH_SHORT);
				break;
			}
		};
	};

	/**
	 * Each share callback only posts its code to shaderhandler, so the toast is shown from that
	 * handler and not from the callback.
	 */
	@Override
	public void onCancel(Platform arg0, int arg1) {
		shaderhandler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		shaderhandler.sendEmptyMessage(1);
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		shaderhandler.sendEmptyMessage(2);
	}
}
