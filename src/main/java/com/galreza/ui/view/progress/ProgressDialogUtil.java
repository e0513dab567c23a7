/*
 * Shows one shared ProgressDialog for several overlapping users and closes it only when the last
 * one has finished. Each show call raises usageCounter through addProgress, and
 * dismissProcessDialog lowers it, closing the dialog when the count reaches zero. In the listener
 * variants, a user cancel also lowers the count. stopProgress forces the dialog closed and clears
 * the count whatever its value. The plain show variants reuse a dialog that is still showing,
 * while the style variants always replace it with a newly built one.
 */
package com.galreza.ui.view.progress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.concurrent.atomic.AtomicInteger;

public class ProgressDialogUtil implements IProgressBar {
    /**
     * Number of show calls not yet matched by a hide or a counted cancel; dismissProcessDialog
     * closes pd only when this drops to zero.
     */
    private final AtomicInteger usageCounter = new AtomicInteger(0);
    private ProgressDialog pd;
    private Context mContext;
    /**
     * Set by stopProgress so that dismissProcessDialog closes pd regardless of the count; the next
     * show call clears it in addProgress.
     */
    private boolean isStopProgress = false;
    private boolean isCanceledOnTouchOutside = false;
    private String title = "";
    private String msg = "正在加载数据...";

    public ProgressDialogUtil(Context context) {
        this.mContext = context;
    }

    public ProgressDialogUtil(Context context, boolean isCanceledOnTouchOutside) {
        this.mContext = context;
        this.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    public void showProcessDialog() {
        this.showProcessDialog(title, msg);
    }

    public void showProcessDialog(String title, String content) {
        addProgress();
        // When a dialog is already up, the call only adds to the count, so the visible dialog
        // keeps its old title and content. Example: two shows with different messages leave the
        // first message on screen with a count of 2.
        if (pd == null || !pd.isShowing()) {
            // Indeterminate and cancelable by the back key; a cancel here lowers the count only
            // when a listener variant has wrapped it.
            pd = ProgressDialog.show(mContext, title, content, true, true);
            pd.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        }
    }

    public void showProcessDialog(String title, String content,
                                  final DialogInterface.OnCancelListener cancelListener) {
        // the delegated call already counts this usage
        this.showProcessDialog(title, content);
        // Set after the delegated call, so pd is non-null; cancelling lowers the count, so the
        // cancelled user needs no separate hide.
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelListener.onCancel(dialog);
                usageCounter.decrementAndGet();
            }
        });
    }

    public void showProcessDialog(String title, String content, int style) {
        addProgress();
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
            pd = null;
        }
        // Unlike the plain variant, a new dialog is built every time, so its style, title and
        // content always match this call.
        pd = new ProgressDialog(mContext);
        pd.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        pd.setProgressStyle(style);
        pd.setTitle(title);
        pd.setMessage(content);
        pd.show();
    }

    public void showProcessDialog(String title, String content, int style,
                                  final DialogInterface.OnCancelListener cancelListener) {
        // the delegated call already counts this usage
        this.showProcessDialog(title, content, style);

        pd.setOnCancelListener(cancelListener);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                cancelListener.onCancel(dialog);
                usageCounter.decrementAndGet();
            }
        });
    }

    public void setProgress(int process) {
        if (pd != null) {
            pd.setProgress(process);
        }
    }

    public void dismissProcessDialog() {
        // The decrement happens only when a dialog exists and the count is above zero (a cancel has
        // already lowered it); with isStopProgress set, the dialog closes whatever the count is.
        if (pd != null && (this.usageCounter.get() > 0 && this.usageCounter.decrementAndGet() == 0
                || this.isStopProgress)) {
            pd.dismiss();
            pd = null;
        }
    }

    @Override
    public boolean isShowing() {
        boolean ret = false;
        if (pd != null) {
            ret = pd.isShowing();
        }
        return ret;
    }

    @Override
    public void showProgress() {
        this.showProcessDialog();
    }

    @Override
    public void hideProgress() {
        this.dismissProcessDialog();
    }

    @Override
    public int getProgressCount() {
        return this.usageCounter.get();
    }

    @Override
    public void stopProgress() {
        // The flag is set before dismissing so the dialog closes even with several users counted;
        // the count is zeroed afterwards because dismissProcessDialog may decrement it first.
        this.isStopProgress = true;
        this.dismissProcessDialog();
        this.usageCounter.set(0);
    }

    private void addProgress() {
        // Any new show cancels a pending stop, so counting resumes normally.
        this.isStopProgress = false;
        this.usageCounter.incrementAndGet();
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
