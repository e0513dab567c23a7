/*
 * Base fragment that takes its hosting activity as an IBaseActivity in onViewCreated and borrows
 * that activity's DaoHelperManager.
 */
package com.galreza.ui.base;

import android.os.Bundle;
import android.view.View;

import com.galreza.dao.DaoHelperManager;

import roboguice.fragment.RoboFragment;

public abstract class BaseFragment extends RoboFragment {

    protected IBaseActivity mContext;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Throws ClassCastException if the host activity does not implement IBaseActivity.
        mContext = (IBaseActivity) getActivity();
    }

    protected DaoHelperManager getDaoHelperManager() {
        DaoHelperManager daoHelperManager = null;
        // Before onViewCreated mContext is null, so this returns null.
        if (mContext != null) {

            daoHelperManager = mContext.getDaoHelperManager();
        }
        return daoHelperManager;
    }
}
