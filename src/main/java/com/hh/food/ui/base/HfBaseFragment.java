/*
 * Base fragment that, once its view exists, picks up the DAO helper, the host activity and
 * HfApplication, and can look up the current area from the application's location.
 */
package com.hh.food.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.hh.food.dao.CacheDaoHelper;
import com.hh.food.model.Aera;
import com.hh.food.model.UserAccount;
import com.galreza.ui.base.BaseFragment;

import java.sql.SQLException;

public abstract class HfBaseFragment extends BaseFragment {

	protected UserAccount userAccount;

	protected CacheDaoHelper cacheDaoHelper;

	protected Activity mActivity;

	protected Aera mCurrentera;

	protected HfApplication hfApplication;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// These fields stay null until onViewCreated runs, so subclasses cannot rely on them
		// earlier.
		cacheDaoHelper = (CacheDaoHelper) getDaoHelperManager().getDaoHelper(CacheDaoHelper.class);
		mActivity = getActivity();
		hfApplication = (HfApplication) getActivity().getApplication();

	}

	/**
	 * 根据定位城市获取当前的Aera 数据库查询，并非缓存
	 * 如果该地区不存在，返回null
	 * 
	 * @exception SQLException查询错误
	 * 
	 */
	protected Aera getCurrentAear() throws SQLException {
		// Without a location, the previous mCurrentera is returned unchanged, which is null if no
		// earlier lookup set it.
		if (hfApplication.getBdLocation() != null) {
			String cityname = hfApplication.getBdLocation().getCity();
			if (cityname.contains("市"))
				cityname = cityname.substring(0, cityname.indexOf("市"));
			mCurrentera = cacheDaoHelper.queryAreaName(cityname);// 如果该地区不存在，返回null
		}
		return mCurrentera;
	}

}
