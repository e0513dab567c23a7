/*
 * A base fragment for save forms. The first onStart after each view creation runs initData
 * synchronously and then posts refreshView. Save requests are counted with addProgress and
 * removeProgress. When the count returns to zero, the response handlers either post a success
 * message, which shows a toast, returns RESULT_OK with needRefresh and finishes the activity, or
 * post a failure message that shows errMsg. A subclass callback can replace that success step. The
 * handler ignores messages once the fragment has no activity.
 */
package com.hh.food.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galreza.net.listener.IErrorResponseHandler;
import com.galreza.net.listener.ISuccessResponseHandler;
import com.galreza.ui.view.progress.IProgressBar;
import com.galreza.uitls.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class HfTitleBarSaveDataFragment extends HfBaseTitleBarFragment {
    /**
     * These codes differ from those in the loading base class (1001 means wait here), and each
     * class's handler reads only its own.
     */
    protected static final int MSG_WHAT_ONCOMPLETE = 1000;
    protected static final int MSG_WHAT_ONWAIT = 1001;
    protected static final int MSG_WHAT_SHOW_SUCCESS = 1002;
    protected static final int MSG_WHAT_SHOW_FAILED = 1003;
    protected static final int MSG_WHAT_REFRSH_VIEW = 1004;
    protected Handler mHandler;

    /**
     * Never assigned in this class; subclasses set it, and the handler null-checks it.
     */
    protected IProgressBar mProgress;

    /**
     * Number of save requests still pending; it is reset in onViewCreated.
     */
    private final AtomicInteger processCounter = new AtomicInteger(0);

    /**
     * Static, so the message is shared by every instance. It is cleared once shown, so a later
     * failure with no message shows the default text.
     */
    private static String errMsg;

    /**
     * Unlike the loading base class, init runs only on the first onStart after each view is made.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onDestroyView() {
        if (mProgress != null) {
            mProgress.stopProgress();
        }
        if (mHandler != null) {
            // Drops every queued message, so a late success cannot finish the activity through a
            // destroyed view.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        processCounter.set(0);
        isFirstLoad = true;
        mHandler = new ThisHandler(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isFirstLoad) {
            init();
            isFirstLoad = false;
        }
    }

    protected void init() {
        // Runs synchronously on the main thread inside onStart, unlike the loading base class,
        // which runs its load on a worker thread.
        initData();
        // Posted rather than called directly, so refreshView runs after onStart returns.
        mHandler.sendEmptyMessage(MSG_WHAT_REFRSH_VIEW);
    }

    /**
     * 初始化数据
     * 每次创建View后第一次会主动调用，后面不会主动调用
     */
    protected abstract void initData();

    /**
     * 刷新本地数据，在更新本地数据后调用此函数来刷新View
     * 由handler转到主线程调用，可以刷新UI
     */
    protected abstract void refreshView();

    /**
     * 数据验证
     *
     * @return
     */
    protected abstract boolean validate();

    /**
     * 触发保存数据链 1）验证数据  2）从界面读取数据到data  3）将data的数据通过抽象方法转换成json传回服务器
     */
    protected abstract void saveData();

    /**
     * 将界面中数据读取到对应的data中
     */
    protected abstract void getDataFromView();

    /**
     * 保存完毕
     */
    protected void saveDataFinished() {
        // Posting moves the toast and the finish onto the handler's main thread, whichever thread
        // the response arrives on.
        mHandler.sendEmptyMessage(MSG_WHAT_SHOW_SUCCESS);
    }

    /**
     * 保存失败
     */
    protected void saveDataFailed() {
        mHandler.sendEmptyMessage(MSG_WHAT_SHOW_FAILED);
    }

    static class ThisHandler extends Handler {//注意这里不能为内部类，如果是内部类的话，会持有外部类的引用，这样子会导致外部类无法被回收
        // 对fragment的弱引用
        private WeakReference<HfTitleBarSaveDataFragment> mOuter;

        public ThisHandler(HfTitleBarSaveDataFragment baseFragment) {
            mOuter = new WeakReference<>(baseFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            HfTitleBarSaveDataFragment baseFragment = mOuter.get();
            // 保存返回时界面可能已关闭（fragment已脱离activity），此时不再处理
            if (baseFragment != null && baseFragment.getActivity() != null) {
                switch (msg.what) {
                    case MSG_WHAT_ONCOMPLETE:
                        // Keeps the dialog up while other saves are still pending; only the last
                        // completion hides it.
                        if (baseFragment.mProgress != null && baseFragment.processCounter.get() == 0) {
                            baseFragment.mProgress.hideProgress();
                        }
                        break;
                    case MSG_WHAT_ONWAIT:
                        if (baseFragment.mProgress != null && !baseFragment.mProgress.isShowing()) {
                            baseFragment.mProgress.showProgress();
                        }
                        break;
                    case MSG_WHAT_SHOW_SUCCESS:
                        ToastUtil.msgShow(baseFragment.getActivity(), "保存成功", Toast.LENGTH_LONG);
                        Intent data = new Intent();
                        data.putExtra("needRefresh", true);
                        // getActivity is non-null here, as checked above. The result lets the
                        // caller's onActivityResult trigger a reload.
                        baseFragment.getActivity().setResult(Activity.RESULT_OK, data);
                        baseFragment.getActivity().finish();
                        break;
                    case MSG_WHAT_SHOW_FAILED:
                        // An empty error message falls back to the default text; either is cleared
                        // once shown.
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = "保存失败，请重试";
                        }
                        ToastUtil.msgShow(baseFragment.getActivity(), errMsg, Toast.LENGTH_LONG);
                        errMsg = null;
                        break;
                    case MSG_WHAT_REFRSH_VIEW:
                        // Exceptions from refreshView are not caught here, unlike the loading base
                        // class.
                        baseFragment.refreshView();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public class SaveSuccessResponseHandler implements ISuccessResponseHandler<Object> {

        @Override
        public void success(Object retObj) throws Exception {
            removeProgress();
            // With two saves pending, the first success leaves a count of 1 and does nothing, and
            // the second success reaches 0 and finishes the screen.
            if (processCounter.get() == 0) {
                saveDataFinished();
            }
        }
    }

    public class SaveSuccessCallbackResponseHandler implements ISuccessResponseHandler<Object> {
        private ICallbackListener callback;

        public SaveSuccessCallbackResponseHandler(ICallbackListener callback) {
            this.callback = callback;
        }

        @Override
        public void success(Object retObj) throws Exception {
            removeProgress();
            // The callback replaces the default finish step and receives the last save's response.
            if (processCounter.get() == 0 && callback != null) {
                callback.callback(retObj);
            }
        }
    }

    public class SaveErrorResponseHandler implements IErrorResponseHandler<String> {

        @Override
        public void error(String retObj) throws Exception {
            removeProgress();

            if (processCounter.get() == 0) {
                // Stored before the message is posted so the handler can read it; a null or empty
                // value falls back to the default text.
                errMsg = retObj;
                saveDataFailed();
            }
        }
    }

    /**
     * Call once before each save request; the response handler that completes it calls
     * removeProgress.
     */
    public void addProgress() {
        processCounter.incrementAndGet();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_ONWAIT);
        }
    }

    public void removeProgress() {
        // The counter drops before the hide message is posted, and the handler hides the progress
        // only when no other save is still running.
        processCounter.decrementAndGet();
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_WHAT_ONCOMPLETE);
        }
    }

}
