/*
 * Base activity that records itself as mContext in onCreate and lazily creates one
 * DaoHelperManager per instance, releasing it in onDestroy only if it was ever created. It also
 * holds an IProgressBar that subclasses set and read.
 */
package com.galreza.ui.base;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;

import com.galreza.dao.DaoHelperManager;
import com.galreza.ui.view.progress.IProgressBar;

import roboguice.activity.RoboActivity;

public abstract class BaseActivity extends RoboActivity implements IBaseActivity {
    protected Context mContext;
    protected IProgressBar mProgress;
    protected ActionBar mActionBar;
    private DaoHelperManager daoHelperManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (daoHelperManager != null) {
            daoHelperManager.destoryDaoHelper();
        }
    }

    @Override
    public DaoHelperManager getDaoHelperManager() {
        // Call only after onCreate, since mContext is null before then and the manager would be
        // built with a null Context.
        if (daoHelperManager == null) {
            daoHelperManager = new DaoHelperManager(mContext);
        }
        return daoHelperManager;
    }

    public IProgressBar getProgress() {
        return mProgress;
    }

    public void setProgress(IProgressBar mProgress) {
        this.mProgress = mProgress;
    }
}
