/*
 * Keeps one shared OrmLite database helper for the process, built by reflection on first request
 * and reference-counted, so the database closes only when every caller that obtained it has called
 * close once.
 */
package com.galreza.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.lang.reflect.Constructor;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DaoHelper extends OrmLiteSqliteOpenHelper {

	//用于存在获取到DaoHelper实例
	protected static DaoHelper daoHelper = null;

	//构造函数
	protected DaoHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);
	}

	//引用计数器
	private static final AtomicInteger usageCounter = new AtomicInteger(0);
	/**
	 * 获取到 DaoHelper 实例，并增加引用计数
	 * @param context
	 * @param daoHelperClass
	 * @return
	 * @throws Exception 
	 */
	public static synchronized <T extends DaoHelper> DaoHelper getDaoHelper(Context context, Class<T> daoHelperClass) throws Exception {
		// The static instance is shared by all subclasses, so once one exists it is returned
		// whatever class is passed; the class needs a constructor taking only a Context.
		if (daoHelper == null) {
			Constructor<T> c = daoHelperClass.getDeclaredConstructor(Context.class);
			c.setAccessible(true);
			daoHelper = c.newInstance(context);
		}
		usageCounter.incrementAndGet();
		return daoHelper;
	}

	@Override
	public void close() {
		// Example: two gets then one close leave the count at 1 and the database open; clearing
		// the field lets the next get build a new helper.
		if (usageCounter.decrementAndGet() == 0 ) {
			super.close();
			daoHelper = null;
		}
	}

}
