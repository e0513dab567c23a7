/*
 * Base for activities that host fragments: during onCreate it hides the title bar, registers with
 * HfApplication, locks portrait, and loads the cached user and the CacheDaoHelper.
 */
package com.hh.food.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.model.UserAccount;
import com.galreza.ui.base.BaseFragmentActivity;

/**
 * 与Fragment有交互的Activity实现的基类
 * 
 */
public abstract class HfBaseFragmentActivity extends BaseFragmentActivity {

	protected UserAccount userAccount;

	protected CacheDaoHelper cacheDaoHelper;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is set, so subclasses call
		// setContentView only after super.onCreate, as FragmentContainerActivity does.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 将activity添加到集合中
		HfApplication hfApplication = (HfApplication) getApplication();
		hfApplication.addActivity(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// userAccount is assigned only here, once at creation.
		userAccount = UserAccount.getUserFromCache(mContext);// 内存缓存
		cacheDaoHelper = (CacheDaoHelper) getDaoHelperManager().getDaoHelper(CacheDaoHelper.class);

	}

	public CacheDaoHelper getCacheDaoHelper() {
		return cacheDaoHelper;
	}

}
