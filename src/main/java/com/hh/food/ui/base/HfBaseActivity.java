/*
 * Base for plain activities: locks them to portrait and, during onCreate, stores the HfApplication
 * and looks up the CacheDaoHelper, so subclasses can use both after calling super.onCreate.
 */
package com.hh.food.ui.base;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.model.UserAccount;
import com.galreza.ui.base.BaseActivity;

public abstract class HfBaseActivity extends BaseActivity {

	protected UserAccount userAccount;
	protected CacheDaoHelper cacheDaoHelper;

	protected HfApplication hfApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		hfApplication = (HfApplication) getApplication();
		getCacheDaoHelper();
	}

	/**
	 * Fetches the helper from the DAO manager on every call and also stores it in cacheDaoHelper.
	 */
	public CacheDaoHelper getCacheDaoHelper() {
		cacheDaoHelper = (CacheDaoHelper) getDaoHelperManager().getDaoHelper(CacheDaoHelper.class);
		return cacheDaoHelper;
	}

}
