/*
 * Tab host that maps each tab to a Fragment class and swaps fragments inside one container.
 * setup(Context, FragmentManager, int) must run before addTab, because addTab reads the
 * FragmentManager and the placeholder factory uses the context. The host registers itself as the
 * TabHost's change listener and keeps any caller's listener aside, forwarding to it after each
 * switch. Fragments are created on first selection and afterwards only detached and re-attached,
 * so each keeps its instance while its tab is hidden.
 */
package com.galreza.ui.view.tabhost;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个tab对应一个Fragment类，显示在setup指定的容器中；切换tab时attach新tab的Fragment、detach旧的
 */
public class SFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private final List<TabInfo> mTabs = new ArrayList<TabInfo>();
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private OnTabChangeListener mOnTabChangeListener;
	/**
	 * The tab whose fragment is currently attached. It is null until the first switch.
	 */
	private TabInfo mLastTab;

	private static class TabInfo {
		String tag;
		Class<?> clss;
		Bundle args;
		Fragment fragment;
	}

	public SFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		mContext = context;
		mFragmentManager = manager;
		mContainerId = containerId;
		// Calls super because the setter overridden below only stores the caller's listener.
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(OnTabChangeListener l) {
		// The listener is stored rather than registered, so this class stays the real listener and
		// calls l after it has switched fragments.
		mOnTabChangeListener = l;
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				// Each tab gets an empty placeholder view; the visible content is the fragment
				// placed in the container.
				return new View(mContext);
			}
		});
		TabInfo info = new TabInfo();
		info.tag = tabSpec.getTag();
		info.clss = clss;
		info.args = args;
		// 恢复状态时FragmentManager已重建了该tab的Fragment：沿用它，先detach
		info.fragment = mFragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isDetached()) {
			mFragmentManager.beginTransaction().detach(info.fragment).commit();
		}
		mTabs.add(info);
		// info is put in mTabs before this call because TabHost may select the new tab at once,
		// and onTabChanged looks the tab up in mTabs.
		addTab(tabSpec);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 显示时保证当前tab的Fragment已加上
		if (mLastTab == null && !mTabs.isEmpty()) {
			// getCurrentTab() returns -1 when no tab is selected, and max turns that into tab 0.
			setCurrentTab(Math.max(getCurrentTab(), 0));
		}
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = null;
		for (TabInfo info : mTabs) {
			// There is no break, so if tags are duplicated the last matching tab wins.
			if (info.tag.equals(tabId)) {
				newTab = info;
			}
		}
		// Reselecting the current tab leaves the fragments alone, but the outer listener is still
		// told about it.
		if (newTab != null && newTab != mLastTab) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mLastTab != null && mLastTab.fragment != null) {
				ft.detach(mLastTab.fragment);
			}
			if (newTab.fragment == null) {
				// Fragment.instantiate builds the class by name through its no-argument
				// constructor and sets args as the fragment's arguments.
				newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
				ft.add(mContainerId, newTab.fragment, newTab.tag);
			} else {
				ft.attach(newTab.fragment);
			}
			mLastTab = newTab;
			// A single transaction carries both the detach of the old fragment and the add or
			// attach of the new one.
			ft.commit();
		}
		if (mOnTabChangeListener != null) {
			mOnTabChangeListener.onTabChanged(tabId);
		}
	}
}
