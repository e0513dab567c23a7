/*
 * Shows the service-center page as HTML inside a WebView. onViewCreated configures the WebView
 * through setWebview. initData reads a cached AboutUs record, keyed by the fwzx endpoint plus a
 * phone, password and version query string, and loads its content into the WebView. refreshData
 * sends those same three values to that endpoint with the base class's refresh handlers.
 */
package com.hh.food.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.hh.food.model.AboutUs;
import com.hh.food.net.HttpInferaceFactory;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;
import com.galreza.uitls.AppUtils;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import roboguice.inject.InjectView;

public class UserServiceCenter extends HfBaseTitleBarWithPdLoadDataFragment {
	@InjectView(R.id.serviceTitleBar)
	private TitleBar serviceTitleBar;
	@InjectView(R.id.service)
	private WebView serviceText;
	/**
	 * Starts as an empty AboutUs and is replaced by the cached record in initData.
	 */
	private AboutUs about = new AboutUs();

	@Override
	public void initTitleBar() {
		serviceTitleBar.getLeftTitle().setVisibility(View.GONE);
		serviceTitleBar.getRightTitle().setVisibility(View.GONE);
		serviceTitleBar.getLeftImg().setVisibility(View.VISIBLE);
		serviceTitleBar.getLeftImg()
				.setImageResource(R.drawable.back_icon02);
		serviceTitleBar.getLeftImg().setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing the host activity serves as the back action.
						getActivity().finish();
					}
				});
		serviceTitleBar.getMiddleTextView().setText(
				getResources().getString(R.string.service_title));
		serviceTitleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.font_color));
		serviceTitleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.more_title_bg));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the root view's layout attributes are not resolved against
		// any container.
		View view = inflater.inflate(
				R.layout.user_servicecenter_layout, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setWebview();
		
	}

	@Override
	protected void initData() {

		String ph = "", psw = "";
		if (hfApplication.getCurrentUser() != null) {
			ph = hfApplication.getCurrentUser().getPhonenumber();
			psw = hfApplication.getCurrentUser().getPassword();
		}

		// Uses the same keys in the same order as the map in refreshData; phone and password are
		// blank when nobody is logged in.
		String url = "?phonenumber=" + ph + "&password=" + psw + "&version="
				+ AppUtils.getVersionName(getActivity());
		try {

			about = cacheDaoHelper.queryAboutUs(
					"https://www.food-app.example/api/info/fwzx" + url);
			
			// Loads the content as inline HTML decoded as UTF-8 with a null base URL, which
			// WebView treats as about:blank.
			serviceText.loadDataWithBaseURL(null, about.getContent(),
					"text/html", "utf-8", null);
		} catch (SQLException e) {
			// On failure, about keeps its previous value and nothing is loaded into the WebView.
			e.printStackTrace();
		}
	}

	private void setWebview() {
		// Sets up a fixed page with no zoom, a single-column layout, no wide viewport, JavaScript
		// off and smaller text. These settings are applied in onViewCreated.
		WebSettings setting = serviceText.getSettings();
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
		// Shows the progress dialog before the request; the two handler objects passed below
		// receive the response.
		mPdDialog.setMsg("加载中...");
		addProgress();
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("phonenumber",
				hfApplication.getCurrentUser() == null ? "" : hfApplication
						.getCurrentUser().getPhonenumber());
		params.put("password", hfApplication.getCurrentUser() == null ? ""
				: hfApplication.getCurrentUser().getPassword());
		params.put("version", AppUtils.getVersionName(getActivity()));
		HttpInferaceFactory.getContent(getActivity(),
				"https://www.food-app.example/api/info/fwzx", params,
				new RefreshSuccessResponseHandler(),
				new RefreshErrorResponseHandler());
	}

	
}
