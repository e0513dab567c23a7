/*
 * A loading fragment whose load progress and save progress are two separate dialogs, both created
 * from the host activity each time the view is made.
 */
package com.hh.food.ui.base;

import com.galreza.ui.view.progress.ProgressDialogUtil;

public abstract class HfBaseTitleBarWithPdLoadDataFragment extends HfBaseTitleBarLoadDataFragment {
    protected ProgressDialogUtil mPdDialog;
    protected ProgressDialogUtil mpdSaveDialog;

    @Override
    protected void createProgress() {
        mPdDialog = new ProgressDialogUtil(getActivity(), true);
        mpdSaveDialog = new ProgressDialogUtil(getActivity(), true);
        mProgress = mPdDialog;
        mProgressSave = mpdSaveDialog;
    }
}
