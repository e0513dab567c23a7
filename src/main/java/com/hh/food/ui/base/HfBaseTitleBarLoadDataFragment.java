/*
 * A base fragment that loads data off the main thread and then updates its views on the main
 * thread through a message handler. onViewCreated resets two request counters, asks the subclass
 * for its progress views and creates the handler. Each onStart runs init unless isOnlyInitOnce is
 * set, and init calls refreshData on a new thread. Load requests are counted by addProgress and
 * removeProgress, and the response handlers post initData only when the load count returns to
 * zero. Save requests use a second counter and progress view, and they end in a callback or a
 * failure toast.
 */
package com.hh.food.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.ui.view.progress.IProgressBar;
import com.galreza.uitls.LogUtil;
import com.galreza.uitls.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HfBaseTitleBarLoadDataFragment extends HfBaseTitleBarFragment {
    /**
     * Message codes that ThisHandler dispatches on; they are distinct only within this class.
     */
    protected static final int MSG_WHAT_ONCOMPLETE = 1000;
    protected static final int MSG_WHAT_REFRSH_VIEW = 1001;
    protected static final int MSG_WHAT_ONWAIT = 1002;
    protected static final int MSG_WHAT_ONWAIT_SAVE = 1003;
    protected static final int MSG_WHAT_ONCOMPLETE_SAVE = 1004;
    protected static final int MSG_WHAT_INIT_DATA = 1005;
    /**
     * Set in onViewCreated, so it is null before the first view exists; the add and remove methods
     * check for that.
     */
    protected Handler mHandler;

    protected IProgressBar mProgress;
    protected IProgressBar mProgressSave;

    /**
     * Number of load requests still pending. For example, two requests make it 2, the first
     * success brings it to 1 and posts nothing, and the second brings it to 0 and posts initData.
     */
    private final AtomicInteger processCounter = new AtomicInteger(0);
    private final AtomicInteger processCounterSave = new AtomicInteger(0);

    /**
     * When true, onStart never calls init, so a subclass must start its own load.
     */
    protected boolean isOnlyInitOnce = false;

    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            // A null token drops every queued message, so no refresh or progress change reaches
            // the destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mProgress != null) {
            mProgress.stopProgress();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fragment instance can outlive its view, so counts left over from an earlier view
        // would stop the zero checks from ever matching.
        processCounter.set(0);
        processCounterSave.set(0);
        // Runs before the handler is made; subclasses assign mProgress and mProgressSave here.
        createProgress();
        // Made on the main thread without a Looper argument, so it binds to the main looper and
        // runs work posted from worker threads on the UI thread.
        mHandler = new ThisHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so by default the data reloads each
        // time.
        if (!isOnlyInitOnce) {
            init();
        }
    }

    protected abstract void createProgress();

    protected void init() {
        // refreshData must not touch views here; its results return through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshData();
            }
        }).start();
    }

    /**
     * 从web服务器刷新数据，init中在非主线程调用
     */
    public abstract void refreshData();

    /**
     * 初始化数据
     * 在web服务器返回数据后由handler转到主线程调用，可以刷新UI
     */
    protected abstract void initData();

    /**
     * 刷新本地数据，在更新本地数据后调用此函数来刷新View
     * 在web服务器返回数据后且本地数据改变后由handler转到主线程调用，可以刷新UI
     * refreshData中的异步返回中调用
     */
    protected abstract void refreshView();

    /**
     * 保存失败
     */
    protected void saveDataFailed() {
        // Reached only from SaveErrorResponseHandler, once no save is still pending.
        ToastUtil.msgShow(getActivity(), "保存失败，请重试", Toast.LENGTH_LONG);
    }

    static class ThisHandler extends Handler {//注意这里不能为内部类，如果是内部类的话，会持有外部类的引用，这样子会导致外部类无法被回收
        // 对fragment的弱引用
        private WeakReference<HfBaseTitleBarLoadDataFragment> mOuter;

        public ThisHandler(HfBaseTitleBarLoadDataFragment baseFragment) {
            mOuter = new WeakReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HfBaseTitleBarLoadDataFragment baseFragment = mOuter.get();
            if (baseFragment != null) {
                switch (msg.what) {
                    case MSG_WHAT_ONWAIT:
                        if (baseFragment.mProgress != null) {
                            baseFragment.mProgress.showProgress();
                        }
                        break;
                    case MSG_WHAT_ONCOMPLETE:
                        // Hides on every completion message; the load counter is not checked here.
                        if (baseFragment.mProgress != null) {
                            baseFragment.mProgress.hideProgress();
                        }
                        break;
                    case MSG_WHAT_ONWAIT_SAVE:
                        // The isShowing check keeps a second concurrent save from reopening a
                        // dialog that is already shown.
                        if (baseFragment.mProgressSave != null && !baseFragment.mProgressSave.isShowing()) {
                            baseFragment.mProgressSave.showProgress();
                        }
                        break;
                    case MSG_WHAT_ONCOMPLETE_SAVE:
                        if (baseFragment.mProgressSave != null) {
                            baseFragment.mProgressSave.hideProgress();
                        }
                        break;
                    case MSG_WHAT_REFRSH_VIEW:
                        // Subclass exceptions are logged rather than thrown, so the handler keeps
                        // processing later messages.
                        try {
                            baseFragment.refreshView();
                        } catch (Exception e) {
                            LogUtil.e("UI", "刷新页面异常", e);
                        }
                        break;
                    case MSG_WHAT_INIT_DATA:
                        try {
                            baseFragment.initData();
                        } catch (Exception e) {
                            LogUtil.e("UI", "初始化数据异常", e);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public class RefreshSuccessResponseHandler implements ISuccessResponseHandler<Object> {
        @Override
        public void success(Object retObj) throws Exception {
            removeProgress();
            // Reads the count after removeProgress has decremented it, so only the last pending
            // request to succeed posts initData.
            if (processCounter.get() == 0) {
                mHandler.sendEmptyMessage(MSG_WHAT_INIT_DATA);
            }
        }
    }

    public class RefreshErrorResponseHandler implements IErrorResponseHandler<String> {
        @Override
        public void error(String retObj) throws Exception {
            LogUtil.e("NET", "网络异常", retObj);
            // The error path only lowers the count and hides progress; it never posts initData.
            removeProgress();
        }
    }

    public class SaveSuccessCallbackResponseHandler implements ISuccessResponseHandler<Object> {
        private ICallbackListener callback;

        public SaveSuccessCallbackResponseHandler(ICallbackListener callback) {
            this.callback = callback;
        }

        @Override
        public void success(Object retObj) throws Exception {
            removeProgressSave();
            // Only the last pending save hands its response to the callback; a null callback skips
            // this step.
            if (processCounterSave.get() == 0 && callback != null) {
                callback.callback(retObj);
            }
        }
    }

    public class SaveErrorResponseHandler implements IErrorResponseHandler<String> {

        @Override
        public void error(String retObj) throws Exception {
            removeProgressSave();
            if (processCounterSave.get() == 0) {
                saveDataFailed();
            }
        }
    }

    /**
     * Call once before each request so that exactly one response handler balances it.
     */
    public void addProgress() {
        processCounter.incrementAndGet();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_ONWAIT);
        }
    }

    public void removeProgress() {
        processCounter.decrementAndGet();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_ONCOMPLETE);
        }
    }

    public void addProgressSave() {
        processCounterSave.incrementAndGet();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_ONWAIT_SAVE);
        }
    }

    public void removeProgressSave() {
        processCounterSave.decrementAndGet();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_ONCOMPLETE_SAVE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child screen that returns RESULT_OK with needRefresh set to true, as the save base
        // class does, triggers a reload.
        if (requestCode == NEED_RESULT && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("needRefresh", false)) {
                // Runs on the calling thread, not on a new thread as init does.
                refreshData();
            }
        }
    }
}
