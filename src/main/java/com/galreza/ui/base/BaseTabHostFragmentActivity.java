/*
 * Builds a title-less tabbed screen: onCreate inflates activity_tabhost and finds the tab host and
 * divider, then initView asks the subclass to fill the tab arrays through initTabContent and adds
 * one tab per fragment class, each labelled by getTabItemView. Fragments are shown in the
 * realtabcontent container.
 */
package com.galreza.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TabHost;

import com.wkinston.R;
import com.galreza.ui.view.tabhost.SFragmentTabHost;

public abstract class BaseTabHostFragmentActivity extends BaseFragmentActivity {
    protected LayoutInflater layoutInflater;

    protected SFragmentTabHost mTabHost;

    protected Class<?>[] fragmentArray = null;
    protected int[] mImageViewArray = null;

    protected String[] mTextviewArray = null;
    protected View mTabDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tabhost);
        // 初始化Tabbar
        mTabHost = (SFragmentTabHost) findViewById(android.R.id.tabhost);
        mTabDivider = findViewById(R.id.tabdivider);
        initView();
    }

    protected void initView() {
        initTabContent();
        layoutInflater = LayoutInflater.from(this);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        mTabHost.getTabWidget().setDividerDrawable(R.color.white);
        mTabHost.getTabWidget().setStripEnabled(false);
        // initTabContent must have set fragmentArray, and mTextviewArray must be at least as long,
        // since index i reads both; each tab's tag is the text at i.
        for (int i = 0; i < fragmentArray.length; i++) {
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i]).setIndicator(getTabItemView(i, null));
            mTabHost.addTab(tabSpec, fragmentArray[i], null);

        }
    }

    protected abstract View getTabItemView(int i, ViewGroup parent);

    protected abstract void initTabContent();

    protected int getCurrentTab() {
        return mTabHost.getCurrentTab();
    }

    protected void setCurrentTab(int index) {
        mTabHost.setCurrentTab(index);
    }

}
