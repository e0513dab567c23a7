/*
 * Shows the "about us" HTML content and the app version name. onViewCreated stores the current
 * user's credentials in fields. initData renders cached content looked up by the full request URL
 * built from those fields. refreshData requests the same endpoint with the credentials as
 * parameters through the base class's refresh handlers. JavaScript is off, and the content is laid
 * out in a single column with smaller text.
 */
package com.hh.food.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.hh.food.model.AboutUs;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarLoadDataFragment;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.AppUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import roboguice.inject.InjectView;

/**
 * 关于我们
 */
public class AboutUsFragment extends HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.aboutTitleBar)
	private TitleBar aboutTitleBar;
	@InjectView(R.id.content)
	private WebView mAboutus;
	@InjectView(R.id.version)
	private TextView mVersion;
	/**
	 * These stay empty when no user is signed in, so the URL in initData still carries both
	 * parameter names, just with blank values.
	 */
	private String phonenumber = "";
	private String password = "";
	@Override
	public void initTitleBar() {
		aboutTitleBar.getLeftTitle().setVisibility(View.GONE);
		aboutTitleBar.getRightTitle().setVisibility(View.GONE);
		aboutTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		aboutTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		aboutTitleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		aboutTitleBar.getMiddleTextView().setText(getResources().getString(R.string.more_aboutUs));
		aboutTitleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
		aboutTitleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout_ attributes of the inflated root are not applied.
		return inflater.inflate(R.layout.more_about_layout,null);
	}

	private void setWebview(){
		WebSettings setting=mAboutus.getSettings();
		setting.setBuiltInZoomControls(false);//隐藏放大缩小按钮
		setting.setSupportZoom(false);//不允许放大缩小
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setLoadWithOverviewMode(false);
		setting.setUseWideViewPort(false);
		setting.setJavaScriptEnabled(false);
		setting.setTextSize(WebSettings.TextSize.SMALLER);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if(hfApplication.getCurrentUser() != null){
			phonenumber = hfApplication.getCurrentUser().getPhonenumber();
			password = hfApplication.getCurrentUser().getPassword();
		}
		setWebview();
		mVersion.setText("v"+AppUtils.getVersionName(getActivity()));
	}
	@Override
	protected void initData() {
		// The cache key is this exact string, credentials included, so each signed-in user gets a
		// separate entry; it uses the fields filled in onViewCreated and sees the user only if
		// that ran first.
		String url = "https://www.app-server.example/api/info/gywm" + "?phonenumber="
				+ phonenumber + "&password=" + password ;
			AboutUs aboutUs;
			try {
				aboutUs = cacheDaoHelper.queryAboutUs(url);
				// A null base URL means relative links and resources in the HTML do not resolve
				// against the server; if nothing is cached, the WebView is left unchanged.
				if(aboutUs != null){
					mAboutus.loadDataWithBaseURL(null,aboutUs.getContent(), "text/html", "utf-8", null);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		
	}
	@Override
	protected void refreshView() {
		
	}
	@Override
	public void refreshData() {
		addProgress();
		mPdDialog.setMsg("正在加载数据");
		Map<String, String> params = new LinkedHashMap<String, String>();
		// Reads the current user again instead of the fields; the LinkedHashMap keeps phonenumber
		// ahead of password in the request parameters.
		params.put("phonenumber", hfApplication.getCurrentUser() !=null ? hfApplication.getCurrentUser().getPhonenumber() : "");
		params.put("password", hfApplication.getCurrentUser() !=null ? hfApplication.getCurrentUser().getPassword() : "");
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.app-server.example/api/info/gywm", params, new HfBaseTitleBarLoadDataFragment.RefreshSuccessResponseHandler(),
				new HfBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
	}
	
}
