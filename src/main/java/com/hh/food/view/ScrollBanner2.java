/*
 * Shows a ViewPager banner with a page indicator and can advance it automatically every five
 * seconds. startScroller schedules ScrollBannerTask on a new single-thread executor. Each run
 * moves currentItem to the next page, wrapping to the first, and posts message 25 to currHandler,
 * which calls setCurrentItem. Manual swipes reset currentItem through PageChangeListener, both
 * sides locking on viewPager, and every page event is forwarded to the optional listener.
 * setAdapter must be called before startScroller, because the task takes the page count from the
 * list that setAdapter stores.
 */
package com.hh.food.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.hh.food.adapter.BasePageAdapter;
import com.selbevia.app.R;
import com.viewpagerindicator.PageIndicator;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 滚动图
 */
public class ScrollBanner2 extends FrameLayout {

    private WViewPager viewPager;

    private List<View> viewLists = null;

    private int currentItem = 0;//当前适配器ID

    private ScheduledExecutorService scheduledExecutorService;

    private PageIndicator mIndicator;

    private boolean isAutoSwitch = true;

    private BaseAdapter adapter;
    //滚动图事件监听
    private IPageOnPageChangeListener listener;

    private LayoutInflater inflater = null;

    /**
     * This constructor skips init, so no layout is inflated and viewPager and the executor stay
     * null; only the AttributeSet constructor sets up the views.
     */
    public ScrollBanner2(Context context) {
        super(context);
    }

    public ScrollBanner2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        init();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch to the child views, so swipes always reach the pager.
        return false;
    }

    private void init() {
        // Nothing is scheduled on this executor; auto-scroll starts only when startScroller
        // replaces it.
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        inflater.inflate(R.layout.scroller_banner2, this, true);
        viewPager = ((WViewPager) findViewById(R.id.invest_banner));
        mIndicator = (PageIndicator) findViewById(R.id.indicator);

    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(BasePageAdapter adapter) {
        viewPager.setAdapter(adapter);
        viewLists = adapter.getList();
        mIndicator.setViewPager(viewPager);
        mIndicator.notifyDataSetChanged();
        // Registered on the indicator, which receives the pager's page events after setViewPager
        // and passes them on.
        mIndicator.setOnPageChangeListener(new PageChangeListener());
    }

    public void setOnPageOnPageChangeListener(IPageOnPageChangeListener l){
        listener = l;
    }

    /**
     * 停止滚动动画
     */
    public void stopScroller() {

        if (scheduledExecutorService != null
                && !scheduledExecutorService.isShutdown()) {

            // isAutoSwitch changes only when a live executor was shut down here.
            scheduledExecutorService.shutdownNow();
            isAutoSwitch = false;
        }
    }

    /**
     * 启动动画
     */
    public void startScroller() {

        if (scheduledExecutorService != null
                && !scheduledExecutorService.isShutdown()) {

            // Shutting down any live executor first means repeated calls never leave two tasks
            // advancing the pager.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();

        if (!scheduledExecutorService.isShutdown()) {
            // The first advance comes five seconds after starting, then one every five seconds.
            scheduledExecutorService.scheduleAtFixedRate(new ScrollBannerTask(), 5, 5, TimeUnit.SECONDS);
        }
        isAutoSwitch = true;
    }


    public boolean isAutoSwitch() {
        return isAutoSwitch;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    private class ScrollBannerTask implements Runnable {
        @Override
        public void run() {
            synchronized (viewPager) {
                // With three pages, currentItem goes 0, 1, 2, 0; this runs on the executor thread,
                // so the page change itself is left to the Handler.
                currentItem = (currentItem + 1) % viewLists.size();
                // 通过Handler切换图片
                currHandler.sendEmptyMessage(25);
            }
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the view, normally
     * the main thread, so setCurrentItem runs there rather than on the executor thread.
     */
    private Handler currHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 25:
                    viewPager.setCurrentItem(currentItem);
                    break;
                default:
                    break;
            }

        }

    };


    /**
     * 页面变化监听器
     * 将滑动事件转发给外部监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            if(listener != null){
                listener.onPageScrollStateChanged(arg0);
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            if(listener != null){
                listener.onPageScrolled(arg0,arg1,arg2);
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // Manual swipes update the index so that auto-scroll continues from the page now
            // shown, under the same lock as the auto-scroll task.
            synchronized (viewPager) {
                currentItem = arg0;
            }
            if(listener != null){
                listener.onPageSelected(arg0);
            }
        }

    }

    /**
     * 页面滚动回调
     */
    public interface IPageOnPageChangeListener {

        public void onPageScrollStateChanged(int arg0);

        public void onPageScrolled(int arg0, float arg1, int arg2);

        public void onPageSelected(int arg0);
    }

}
