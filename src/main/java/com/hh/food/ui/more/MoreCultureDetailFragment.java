/*
 * Shows one food-culture article and lets the user share it. onCreateView reads the article id
 * from the fragment arguments, and refreshData posts it with the current user's phone number,
 * password and app version to the article endpoint. A "0000" reply is parsed into the detail
 * field, which fills the title bar, title, date, HTML body and header image. The share button does
 * nothing until that detail exists; after that it builds a one-key share dialog from it. The share
 * results come back through the PlatformActionListener methods and are passed to a Handler that
 * shows the matching toast on the Handler's thread rather than the callback's.
 */
package com.hh.food.ui.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.tencent.qq.QQ;

import com.hh.food.model.MswhDetail;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.uitl.ImageLoaderUtil;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.uitls.AppUtils;
import com.galreza.uitls.JsonUtil;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 美食文化详情
 */
public class MoreCultureDetailFragment extends
		HfBaseTitleBarWithPdLoadDataFragment implements
		PlatformActionListener {
	/**
	 * Stays empty until onCreateView copies the "articleid" argument; refreshData sends it as the
	 * articleid parameter.
	 */
	private String articalId = "";

	@InjectView(R.id.cultureImage)
	private ImageView culImage;

	@InjectView(R.id.cultureId)
	private TextView culTitle;

	@InjectView(R.id.culturedata)
	private TextView culData;

	@InjectView(R.id.cultureDetail)
	private WebView culContext;
	
	@InjectView(R.id.cultureDetailBar)
	private TitleBar detailBar;
	
	/**
	 * Null until a "0000" response is parsed; showShare reads it without checks, so every path to
	 * sharing must test it first.
	 */
	private MswhDetail detail;

	@Override
	public void initTitleBar() {
		// Both sides of the bar use icons instead of text: a back arrow on the left and a share
		// icon on the right.
		detailBar.getLeftTitle().setVisibility(View.GONE);
		detailBar.getRightTitle().setVisibility(View.GONE);
		detailBar.getLeftImg().setVisibility(View.VISIBLE);
		detailBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		detailBar.getRightImg().setVisibility(View.VISIBLE);
		detailBar.getRightImg().setImageResource(R.drawable.share_icon);
		detailBar.getLeftImg().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MoreCultureDetailFragment.this.getActivity().finish();
				
			}
		});
		
		detailBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
		detailBar.getMiddleTextView().setText("文化详情");
		detailBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
		detailBar.getRightImg().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// A tap before the detail has loaded is ignored, because showShare would
				// dereference a null detail.
				if(detail!=null){
					// Not silent and no preset platform, so the share dialog lets the user pick
					// the target.
					showShare(false, null, false);
				}
			}
			
		});
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {
		// The progress dialog opened here is closed by both the success and the error handler.
		mPdDialog.setMsg("正在加载详情...");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		// When nobody is logged in, the phone number and password go out as empty strings rather
		// than being left out.
		params.put("phonenumber", (hfApplication.getCurrentUser() == null) ? "" : hfApplication.getCurrentUser().getPhonenumber());
		params.put("password", (hfApplication.getCurrentUser() == null) ? "" : hfApplication.getCurrentUser().getPassword());
		params.put("articleid", articalId);
		params.put("version",AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.hasResponse(getActivity(), "https://www.app-host.example/api/article/getinfo", params,
				new ISuccessResponseHandler<JSONObject>() {
					@Override
					public void success(JSONObject retObj) throws Exception {
						LogUtil.d("UI", "deleteOrder", retObj.toString());
						String code = retObj.getString("code");
						// On "0000" the "info" object becomes the MswhDetail that fills every view
						// and enables sharing; the other codes each show their own toast.
						if ("0000".equals(code)) {
							detail = JsonUtil.json2Obean(MswhDetail.class, retObj.getJSONObject("info").toString() );
							detailBar.getMiddleTextView().setText(detail.getTitle());
							culTitle.setText(detail.getTitle());
							culData.setText(detail.getCreatetime());
							// The body is loaded as UTF-8 HTML with no base URL, so it is rendered
							// from the string itself and not fetched.
							culContext.loadDataWithBaseURL(null,
									detail.getContent(),
									"text/html", "utf-8", null);
							ImageLoaderUtil.getImageLoader().displayImage(
									detail.getAvatar(), culImage);
						} else if ("1002".equals(code)) {
							ToastUtil.msgShow(getActivity(), "参数不能为空", Toast.LENGTH_SHORT);
						} else if ("2001".equals(code)) {
							ToastUtil.msgShow(getActivity(), "手机号或密码错误", Toast.LENGTH_SHORT);
						} else if ("2002".equals(code)) {
							ToastUtil.msgShow(getActivity(), "用户不存在", Toast.LENGTH_SHORT);
						} else {
							ToastUtil.msgShow(getActivity(), "删除失败", Toast.LENGTH_SHORT);
						}
						// Reached after any of the code branches, so the dialog closes whether or
						// not the article loaded.
						removeProgress();
					}
				}, new IErrorResponseHandler<String>() {
					@Override
					public void error(String retObj) throws Exception {
						LogUtil.d("UI", "comment", retObj);
						ToastUtil.msgShow(getActivity(), "获取失败,服务异常", Toast.LENGTH_SHORT);
						removeProgress();
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Requires arguments holding "articleid", as MoreCultureFragment supplies; without
		// arguments this call throws a NullPointerException.
		articalId = this.getArguments().getString("articleid");
		// The layout is inflated with no parent.
		return  inflater.inflate(R.layout.culture_detail_layout, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The WebView is configured before any content can be loaded into it.
		setWebview();
	}

	private void setWebview() {
		// 取得WebSettings对象去设置WebView
		WebSettings setting = culContext.getSettings();
	    // Zoom is off, text is laid out in one column at the normal viewport width, JavaScript is
	    // disabled and text is drawn one step smaller than the default.
	    setting.setBuiltInZoomControls(false);
	    setting.setSupportZoom(false);
	    setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
	    setting.setLoadWithOverviewMode(false);
	    setting.setUseWideViewPort(false);
	    setting.setJavaScriptEnabled(false);
	    setting.setTextSize(WebSettings.TextSize.SMALLER);
	   
	}
	
	
	
	/**
	 * Maps the share outcome codes to toasts: 0 cancelled (onCancel), 1 succeeded (onComplete), 2
	 * failed (onError).
	 */
	private Handler shaderhandler = new Handler(){
		public void handleMessage(Message msg) {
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
	 * Builds and shows the share dialog from the loaded detail, so detail must be non-null when
	 * this is called.
	 */
	private void showShare(boolean silent, String platform, boolean captureView) {
		final Context context = getActivity();
        final OnekeyShare oks = new OnekeyShare();
		// The notification icon and app name come from the com.wkinston resource class, not from
		// the app's own R.
		oks.setNotification(com.wkinston.R.drawable.ic_launcher, context.getString(com.wkinston.R.string.app_name));
        // title标题，微信、QQ和QQ空间等平台使用
		oks.setTitle(detail.getTitle());
		oks.setText(detail.getSummary());
        oks.setComment("分享");
        // The link, site link and title link all point to the same web page for this article,
        // built from the detail id.
        oks.setUrl("http://www.app-host.example/wap/home/mswhinfo?articleid="+detail.getId());
		oks.setSiteUrl("http://www.app-host.example/wap/home/mswhinfo?articleid="+detail.getId());
		oks.setTitleUrl("http://www.app-host.example/wap/home/mswhinfo?articleid="+detail.getId());
		oks.setSite("示例网站");
		oks.setSilent(silent);
		// An image is attached only when the article has an avatar URL.
		if (detail.getAvatar() != null) {
			oks.setImageUrl(detail.getAvatar());
		}

		oks.setShareFromQQAuthSupport(false);
		// Chooses SKYBLUE only if the app name string equals that enum's lowercased name; any
		// other name gets CLASSIC.
		String theme = context.getString(com.wkinston.R.string.app_name);
		if (OnekeyShareTheme.SKYBLUE.toString().toLowerCase().equals(theme)) {
			oks.setTheme(OnekeyShareTheme.SKYBLUE);
		} else {
			oks.setTheme(OnekeyShareTheme.CLASSIC);
		}

		// With no platform set, the dialog lists the platforms to choose from.
		if (platform != null) {
			oks.setPlatform(platform);
		}

		// 隐藏快捷分享工具栏中的QQ平台
		oks.addHiddenPlatform(QQ.NAME);

			// Registering this fragment as the callback routes each result to onCancel, onComplete
			// or onError.
			oks.setDialogMode();
			// 设置分享事件回调
			oks.setCallback(this);

			// 启动分享
			oks.show(context);
	}

	// 分享回调
	@Override
	public void onCancel(Platform platform, int arg1) {
		// Sent through the handler so the toast is posted to the handler's thread instead of
		// running on the callback's thread.
		shaderhandler.sendEmptyMessage(0);
	}

	@Override
	public void onComplete(Platform platform, int arg1,
			HashMap<String, Object> arg2) {
		shaderhandler.sendEmptyMessage(1);
		
	}

	@Override
	public void onError(Platform platform, int arg1, Throwable arg2) {
		shaderhandler.sendEmptyMessage(2);
	}

	

	
}
