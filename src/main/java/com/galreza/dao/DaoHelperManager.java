/*
 * Caches DaoHelper instances per helper class for one Context, so each class raises the shared
 * reference count only once, and destoryDaoHelper later releases every cached helper together.
 */
package com.galreza.dao;

import android.content.Context;

import com.galreza.uitls.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DaoHelperManager {

	protected Context mContext;
	protected Map<Class<?>, DaoHelper> daoHelpers;

	public DaoHelperManager(Context context) {
		mContext = context;
		daoHelpers = new HashMap<Class<?>, DaoHelper>();
	}

	public void destoryDaoHelper(){
		//关闭所有有关mContext的DatabaseHelper
		Iterator<Class<?>> it = daoHelpers.keySet().iterator();
		while (it.hasNext()) {
			DaoHelper daoHelper =daoHelpers.get(it.next()); 
			if(daoHelper != null && daoHelper.isOpen()){
				daoHelper.close();
			}
		}
		daoHelpers.clear();
	}

	public <T extends DaoHelper> DaoHelper getDaoHelper(Class<T> daoHelperClass) {
		DaoHelper daoHelper = daoHelpers.get(daoHelperClass);
		// On a failed creation the error is logged, nothing is cached and null is returned, so the
		// next call tries again.
		if (daoHelper == null) {
			try {
				daoHelper = DaoHelper.getDaoHelper(mContext, daoHelperClass);
				daoHelpers.put(daoHelperClass, daoHelper);
			} catch (Exception e) {
				LogUtil.e("DATABASE", "数据库错误", e);
			}
		}
		return daoHelper;
	}
}
