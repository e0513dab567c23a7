/*
 * Shows a lottery web page for the signed-in user in a WebView, under a title bar with reload and
 * "my draws" actions. onViewCreated sets up the WebView and its back-key handling once. onResume
 * loads the page on every resume, so coming back from the login screen or another activity loads
 * it again with the current user's credentials. If nobody is signed in, resuming opens the login
 * fragment instead. The chrome client copies page loading progress to both the activity's progress
 * indicator and the layout's ProgressBar.
 */
package com.hh.food.ui.lottery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hh.food.ui.base.FragmentContainerActivity;
import com.hh.food.ui.base.HfBaseTitleBarWithPdLoadDataFragment;
import com.hh.food.ui.login.LoginFragment;
import com.hh.food.ui.user.UserLuckDraw;
import com.hh.food.view.TitleBar;
import com.selbevia.app.R;

import roboguice.inject.InjectView;

public class LotteryFragment extends HfBaseTitleBarWithPdLoadDataFragment {
	
	@InjectView(R.id.titlebar)
	private TitleBar titleBar;
	@InjectView(R.id.progressBar)
	private ProgressBar progressBar;
	@InjectView(com.wkinston.R.id.webview)
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.lottery_fragment, container, false);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Settings and clients are installed here, before onResume calls loadUrl, so the first
		// page load already has JavaScript on and uses these clients.
		setWebview();
		setwebListener();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		loadUrl();
	}
	
	private void setwebListener() {
		// Back presses are consumed only while the WebView has history to go back to.
		webview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is checked, so the matching ACTION_UP of the back key falls
                // through and returns false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {//判断用户是否按下了手机的返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
                        webview.goBack();//设置webview返回上一页
                        return true;
                    } 
                }
                // Returning false lets the host activity handle the key, so back on the first page
                // leaves the screen as usual.
                return false;
            }
        });
	}
	private void setWebview() {
		WebSettings setting = webview.getSettings();
		setting.setBuiltInZoomControls(false);//隐藏放大缩小按钮
		setting.setSupportZoom(false);//不允许放大缩小
		setting.setJavaScriptEnabled(true);//支持javascript
		webview.setWebChromeClient(new  MyWebChromeClient());
		webview.setWebViewClient(new MyWebViewClient());
	}
	
	/**
	 * 加载url
	 */
	private void loadUrl() {
		// When a user is signed in, the phone number and password are appended as query parameters
		// and the page is requested again on every resume, so earlier in-page navigation is not
		// kept across a pause.
		if(hfApplication.getCurrentUser() != null){
			String phoneNum = hfApplication.getCurrentUser().getPhonenumber();
			String psw = hfApplication.getCurrentUser().getPassword();
			String url = "https://www.app-server.example/cj/android?phonenumber="+phoneNum+"&password="+psw;
			webview.loadUrl(url);
		}else{
			// When no user is signed in, the login screen is opened with a "lottery" flag of true
			// in its arguments; when this fragment resumes afterwards, loadUrl runs again and
			// checks the user once more.
			Bundle bundle = new Bundle();
			bundle.putBoolean("lottery", true);
			gotoFragmentInActivity(FragmentContainerActivity.class, LoginFragment.class.getName(), bundle);
		}
	}
	
	/**
	 * Each override only delegates to WebViewClient; having a client set at all makes link taps
	 * load inside this WebView instead of being passed to an external browser.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// WebView reports 0–100, while the activity window's progress scale runs to 10000,
			// hence the factor of 100: 45 becomes 4500. The layout ProgressBar receives the raw
			// 45.
			getActivity().setProgress(newProgress * 100);
			progressBar.setProgress(newProgress);
		}
	}
	
	/**
	 * This method, refreshView and refreshData are empty; the page content comes only from loadUrl
	 * on resume.
	 */
	@Override
	protected void initData() {

	}

	@Override
	protected void refreshView() {

	}

	@Override
	public void refreshData() {

	}

	/**
	 * The left text reloads the current page, the right text opens the user's draw history, and
	 * the left back image is hidden, so its finish listener has nothing visible to tap.
	 */
	@Override
	public void initTitleBar() {
		titleBar.getLinearLayoutBg().setBackgroundColor(
				getResources().getColor(R.color.title_grey_bg));
		titleBar.getLeftTitle().setText("刷新");
		titleBar.getLeftTitle().setTextColor(
				getResources().getColor(R.color.black));
		titleBar.getLeftTitle().setVisibility(View.VISIBLE);
		
		titleBar.getLeftImg().setImageResource(R.drawable.back_icon02);
		titleBar.getLeftImg().setVisibility(View.GONE);
		titleBar.getMiddleImg().setVisibility(View.GONE);
		titleBar.getMiddleTextView().setVisibility(View.VISIBLE);
		titleBar.getMiddleTextView().setText("抽奖");
		titleBar.getMiddleTextView().setTextColor(
				getResources().getColor(R.color.black));
		
		titleBar.getRightTitle().setVisibility(View.VISIBLE);
		titleBar.getRightImg().setVisibility(View.GONE);
		
		titleBar.getRightTitle().setText("我的抽奖");
		titleBar.getRightTitle().setTextColor(
				getResources().getColor(R.color.yellow_text));
		
		titleBar.getLeftImg().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		titleBar.getRightTitle().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no signed-in user the tap does nothing; no login prompt is shown.
				if(hfApplication.getCurrentUser() != null)
				gotoFragmentInActivity(FragmentContainerActivity.class,UserLuckDraw.class.getName());
			}
		});
		titleBar.getLeftTitle().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
			}
		});
	}
}
