/*
 * Pull-to-refresh list view that also serves as an IProgressBar, mapping progress calls onto its
 * refresh state: show starts refreshing, hide and stop both complete it, and isShowing reports
 * whether it is refreshing. The constructors only forward to PullToRefreshListView.
 */
package com.galreza.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galreza.ui.view.progress.IProgressBar;

public class PullToRefreshListViewProgressBar extends PullToRefreshListView implements IProgressBar {
    public PullToRefreshListViewProgressBar(Context context) {
        super(context);
    }

    public PullToRefreshListViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListViewProgressBar(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListViewProgressBar(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public void showProgress() {
        setRefreshing();
    }

    @Override
    public void hideProgress() {
        onRefreshComplete();
    }

    @Override
    public int getProgressCount() {
        // Always 0; the view keeps no count of pending progress requests.
        return 0;
    }

    @Override
    public void stopProgress() {
        onRefreshComplete();
    }

    @Override
    public boolean isShowing() {
        return isRefreshing();
    }
}
