/*
 * Shows the "contact us" HTML content in a WebView with JavaScript off. initData renders a cached
 * copy, looked up by the endpoint URL plus a query string of phone number, password and app
 * version name. refreshData requests the same endpoint with those three values as parameters and
 * passes the reply to the base class's refresh handlers. Unlike the about screen, it reads the
 * current user in each method instead of keeping credentials in fields.
 */
package com.hh.food.ui.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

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
 * 联系我们
 */
public class CallUsFragment extends HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.serviceTitleBar)
	private TitleBar serviceTitleBar;
	@InjectView(R.id.service)
	private WebView serviceText;
	/**
	 * Replaced by the cache lookup in initData, which can set it to null when nothing is cached.
	 */
	private AboutUs about = new AboutUs();
	@Override
	protected void initData() {
        String ph = "";
        String psw = "";
        if (hfApplication.getCurrentUser() != null) {
            ph = hfApplication.getCurrentUser().getPhonenumber();
            psw = hfApplication.getCurrentUser().getPassword();
        }
        // Example: phone 555, password pw and version name x give
        // "?phonenumber=555&password=pw&version=x"; with no user, both credential values are empty
        // strings.
        String url = "?phonenumber=" + ph + "&password=" + psw+"&version="+AppUtils.getVersionName(getActivity());
		try {
			about = cacheDaoHelper.queryAboutUs("https://www.app-server.example/api/info/lxwm"+url);
			if (about != null) {
				// A null base URL keeps relative links in the cached HTML from resolving against
				// the server.
				serviceText.loadDataWithBaseURL(null,about.getContent(), "text/html", "utf-8", null);
			}
		} catch (SQLException e) {
			// A database failure is only printed, and the WebView stays as it was.
			e.printStackTrace();
		}
	}
	private void setWebview(){
		WebSettings setting=serviceText.getSettings();
		setting.setBuiltInZoomControls(false);
		setting.setSupportZoom(false);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		setting.setLoadWithOverviewMode(false);
		setting.setUseWideViewPort(false);
		setting.setJavaScriptEnabled(false);
		setting.setTextSize(WebSettings.TextSize.SMALLER);
	}
	@Override
	protected void refreshView() {
	}
	@Override
	public void refreshData() {
		mPdDialog.setMsg("加载中...");
		addProgress();
		// Same keys, in the same order, as the query string built in initData; the LinkedHashMap
		// keeps that order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? "" : hfApplication.getCurrentUser().getPassword());
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.app-server.example/api/info/lxwm", params, new HfBaseTitleBarLoadDataFragment.RefreshSuccessResponseHandler(),
				new HfBaseTitleBarLoadDataFragment.RefreshErrorResponseHandler());
	}
	@Override
	public void initTitleBar() {
		serviceTitleBar.getLeftTitle().setVisibility(View.GONE);
		serviceTitleBar.getRightTitle().setVisibility(View.GONE);
		serviceTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		serviceTitleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		serviceTitleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		serviceTitleBar.getMiddleTextView().setText("联系我们");
		serviceTitleBar.getMiddleTextView().setTextColor(getResources().getColor(R.color.font_color));
		serviceTitleBar.getLinearLayoutBg().setBackgroundColor(getResources().getColor(R.color.more_title_bg));
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Only the WebView settings are applied here; content arrives through initData and
		// refreshData.
		setWebview();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// With a null parent, the layout_ attributes of the inflated root are not applied.
		return inflater.inflate(R.layout.user_servicecenter_layout,null);
	}
}
