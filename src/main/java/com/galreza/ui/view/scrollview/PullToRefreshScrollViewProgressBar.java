/*
 * Vertical pull-to-refresh scroll container that also acts as an IProgressBar. Code that shows or
 * hides progress therefore drives the refresh header instead. Before a drag can turn into a pull,
 * the base class calls isReadyForPullStart or isReadyForPullEnd to check whether the inner scroll
 * view sits at its top or its bottom.
 */
package com.galreza.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.galreza.ui.view.progress.IProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.R;
import com.handmark.pulltorefresh.library.VerticalScrollView;

/**
 * 下拉刷新的ScrollView，刷新指示作为IProgressBar
 */
public class PullToRefreshScrollViewProgressBar extends PullToRefreshBase<VerticalScrollView> implements IProgressBar {

    public PullToRefreshScrollViewProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected VerticalScrollView createRefreshableView(Context context, AttributeSet attrs) {
        VerticalScrollView scrollView = new VerticalScrollView(context, attrs);
        // A fixed id gives the inner scroll view an identity that the view framework can use when
        // it saves and restores state.
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Counts as ready only when scrolled exactly to the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View child = getRefreshableView().getChildAt(0);
        // Ready once the scroll reaches the child's height minus this view's height. Example: with
        // a child of 1500 and a view of 600, the threshold is 900. With no child, pulling from the
        // end is never allowed.
        return child != null && getRefreshableView().getScrollY() >= child.getHeight() - getHeight();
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
        // No count of pending progress calls is kept, so the result is always 0.
        return 0;
    }

    @Override
    public void stopProgress() {
        // Behaves the same as hideProgress: both end the refresh.
        onRefreshComplete();
    }

    @Override
    public boolean isShowing() {
        return isRefreshing();
    }
}
