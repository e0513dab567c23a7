/*
 * Shows a single HfBaseTitleBarFragment chosen at launch. The intent names the fragment class
 * under FRAGMENT_NAME and may carry a "bundle" extra that becomes the fragment's arguments. The
 * fragment is created by reflection and added to fragment_container only on a fresh start. A
 * "lottery" flag in that bundle changes back navigation so that a user who is not logged in is
 * sent to the home tabs.
 */
package com.hh.food.ui.base;

import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.hh.food.ui.HomeFragmentActivity;
import com.selbevia.app.R;
import com.galreza.ui.view.progress.IProgressBar;
import com.galreza.uitls.ActivityUtil;
import com.galreza.uitls.LogUtil;

/**
 * 包含一个Fragment的Activity
 */
public class FragmentContainerActivity extends HfBaseFragmentActivity {

	protected HfBaseTitleBarFragment fragment;
	/**
	 * True when the launching bundle had lottery set; read in onBackPressed.
	 */
	private boolean iscomelottery;

	protected IProgressBar mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_edit_fragment);
		String fragmentName = getIntent().getStringExtra("FRAGMENT_NAME");
		Bundle bundle = getIntent().getBundleExtra("bundle");
		// 重建时（如进程被回收后恢复）Fragment已由系统恢复，不再添加
		if (bundle != null) {
			// Read even on recreation, because the flag comes from the intent's bundle rather than
			// from saved state.
			iscomelottery = bundle.getBoolean("lottery", false);
			if (savedInstanceState == null)
				gotoFragment(fragmentName, bundle);
		} else if (savedInstanceState == null)
			gotoFragment(fragmentName);
	}

	public void gotoFragment(String fragmentName) {
		try {
			// The class needs a public no-argument constructor and must extend
			// HfBaseTitleBarFragment; otherwise the exception (class not found, instantiation
			// failure or ClassCastException) is only logged and the container stays empty.
			Class<?> fragmentClass = Class.forName(fragmentName);
			if (fragmentClass != null) {
				fragment = (HfBaseTitleBarFragment) fragmentClass.newInstance();
				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
			}
		} catch (Exception e) {
			LogUtil.e("UI", "跳转错误", e);
		}
	}

	public void gotoFragment(String fragmentName, Bundle bundle) {
		try {
			Class<?> fragmentClass = Class.forName(fragmentName);
			if (fragmentClass != null) {
				fragment = (HfBaseTitleBarFragment) fragmentClass.newInstance();
				if (bundle != null) {
					// Arguments are set before the add transaction is committed, while the
					// fragment is not yet attached.
					fragment.setArguments(bundle);
				}

				getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
			}
		} catch (Exception e) {
			LogUtil.e("UI", "跳转错误", e);
		}
	}

	@Override
	public void onBackPressed() {
		if (iscomelottery) {
			// With no current user, the home tabs are opened before this activity closes.
			if (((HfApplication) getApplication()).getCurrentUser() != null) {
				super.onBackPressed();
			} else {
				ActivityUtil.gotoActivity(this, HomeFragmentActivity.class);
				super.onBackPressed();
			}
		} else
			super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

}
