/*
 * Base for fragments with a title bar, plus helpers that open another activity hosting a fragment.
 * Each helper puts the target fragment's class name under FRAGMENT_NAME, the key
 * FragmentContainerActivity reads. Parameters go either into a "bundle" extra, which that activity
 * turns into fragment arguments, or into plain intent extras, which the target fragment must read
 * from its activity's intent. The ForResult variants start the activity from this fragment so that
 * the result returns to it.
 */
package com.hh.food.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.hh.food.view.ITitleBar;
import com.galreza.uitls.ImeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

/**
 * 
 * 使用Title的 fragment基类
 * 
 */
public abstract class HfBaseTitleBarFragment extends HfBaseFragment {

	/**
	 * Default request code used by gotoFragmentInActivityForResult when no code is given.
	 */
	protected int NEED_RESULT = 100;

	protected ITitleBar mTitleBar;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the base class has set the DAO helper, activity and application fields, so
		// initTitleBar can use them.
		initTitleBar();
		if (getActivity() != null) {
			ImeUtil.hideIme(getActivity());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Called from onViewCreated each time the fragment's view is created.
	 */
	public abstract void initTitleBar();

	public void gotoFragmentInActivity(Class<?> activity, String fragmentName) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		startActivity(intent);
	}

	public void gotoFragmentInActivity(Class<?> activity, String fragmentName, String paramName, Serializable param) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		// The parameter is a plain intent extra, not a fragment argument; a paramName of
		// FRAGMENT_NAME would replace the target name.
		intent.putExtra(paramName, param);
		startActivity(intent);
	}

	public void gotoFragmentInActivity(Class<?> activity, String fragmentName, Bundle bundle) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		if (bundle != null) {
			// Stored under "bundle", so FragmentContainerActivity passes it to the fragment
			// through setArguments and reads its "lottery" flag.
			intent.putExtra("bundle", bundle);
		}
		startActivity(intent);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		// Because this is the fragment's own startActivityForResult, the result returns to this
		// fragment's onActivityResult with request code NEED_RESULT, 100 unless a subclass changes
		// it.
		startActivityForResult(intent, NEED_RESULT);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName, int requestCode) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		startActivityForResult(intent, requestCode);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName, int requstCode, String paramName,
			ArrayList<? extends Serializable> listParam) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		intent.putExtra(paramName, listParam);
		startActivityForResult(intent, requstCode);
	}

	/**
	 * 一次调用多个参数的传递，key参数名称，Value参数值
	 * 
	 * @param params
	 *            形式参数名称，其值将作为参数值传递
	 */
	public void gotoFragmentInActivity(Class<?> activity, String fragmentName, Map<String, String> params) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		if (params != null) {
			Set<String> keys = params.keySet();
			for (String key : keys) {
				String value = params.get(key);
				// Each entry becomes a String extra; a key equal to FRAGMENT_NAME overwrites the
				// target fragment name, and a null map adds nothing.
				intent.putExtra(key, value);
			}
		}
		startActivity(intent);
	}

	public void gotoFragmentInActivityForResult(Class<?> activity, String fragmentName, String paramName,
			ArrayList<? extends Parcelable> listParam, int requestCode) {
		Activity fromActivity = getActivity();
		Intent intent = new Intent(fromActivity, activity);
		intent.putExtra("FRAGMENT_NAME", fragmentName);
		// Unlike the Serializable list variant, the list is stored as Parcelable, so the receiver
		// reads it with getParcelableArrayListExtra.
		intent.putParcelableArrayListExtra(paramName, listParam);
		startActivityForResult(intent, requestCode);
	}

	public class OnBackClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes the whole host activity rather than only this fragment.
			getActivity().finish();
		}
	}
}
