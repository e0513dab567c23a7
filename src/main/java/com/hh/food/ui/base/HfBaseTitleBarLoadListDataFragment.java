/*
 * A list variant of the loading fragment: it inflates a common list layout, uses the
 * pull-to-refresh list as the load progress indicator and shows a scroll view when the list is
 * empty. Save progress appears as a dialog built from the host activity.
 */
package com.hh.food.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.wkinston.R;
import com.galreza.ui.view.listview.PullToRefreshListViewProgressBar;
import com.galreza.ui.view.progress.ProgressDialogUtil;

import roboguice.inject.InjectView;

public abstract class HfBaseTitleBarLoadListDataFragment extends HfBaseTitleBarLoadDataFragment {

    protected int currentPosition = 0;
    @InjectView(R.id.listView)
    protected PullToRefreshListViewProgressBar mListView;

    @InjectView(R.id.empty)
    protected ScrollView empty;
    /**
     * The save progress dialog; it is also exposed as mProgressSave.
     */
    ProgressDialogUtil pDialogSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_common_list, container, false);
        return v;
    }

    @Override
    protected void createProgress() {
        // The parent's onViewCreated calls this, and the list may still be null at that point, so
        // onViewCreated assigns mProgress again after super returns.
        if (mListView != null) {
            mProgress = mListView;
        }
        pDialogSave = new ProgressDialogUtil(getActivity(), true);
        mProgressSave = pDialogSave;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When the adapter has no rows, the list shows this scroll view.
        mListView.setEmptyView(empty);
        mProgress = mListView;
    }

}
