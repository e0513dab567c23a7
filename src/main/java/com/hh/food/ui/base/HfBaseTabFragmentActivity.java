/*
 * Base for tab-host activities: during onCreate it locks portrait and loads the cached user and
 * the CacheDaoHelper, which getCacheDaoHelper then returns.
 */
package com.hh.food.ui.base;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.model.UserAccount;
import com.galreza.ui.base.BaseTabHostFragmentActivity;
import com.galreza.ui.base.IBaseActivity;

/**
 * 与Fragment有交互的Activity实现的基类
 * 
 */
public abstract class HfBaseTabFragmentActivity extends BaseTabHostFragmentActivity implements IBaseActivity {

	protected UserAccount userAccount;

	protected CacheDaoHelper daoHelper;

	protected ActionBar mActionBar;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		userAccount = UserAccount.getUserFromCache(mContext);// 内存缓存
		daoHelper = (CacheDaoHelper) getDaoHelperManager().getDaoHelper(CacheDaoHelper.class);

	}

	public CacheDaoHelper getCacheDaoHelper() {
		// Returns null until onCreate has run.
		return daoHelper;
	}

}
