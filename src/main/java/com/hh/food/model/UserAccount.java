/*
 * Returns a new empty instance if the HfApplication holds a current user, null otherwise; the cast
 * needs an HfApplication context.
 */
package com.hh.food.model;

import android.content.Context;

import com.hh.food.ui.base.HfApplication;

/**
 * 当前账户（内存缓存）：有登录用户时才有
 */
public class UserAccount {

	public static UserAccount getUserFromCache(Context context) {
		return ((HfApplication) context.getApplicationContext()).getCurrentUser() == null ? null : new UserAccount();
	}
}
