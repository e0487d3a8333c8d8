/*
 * Subscriber that shows a progress dialog while a request runs. onStart posts a show message to
 * progressHandler. Completion or a NetException posts a dismiss message, after showing the error
 * through AlertShower when showErrorDialog is set.
 */
package com.youzan.mobile.zannet.subscriber;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.internal.AlertShower;

/**
 * 带有progress的 error提示
 */
public abstract class NetProgressSubscriber<T> extends BaseSubscriber<T> {

    /**
     * Package-private so the companion subscription can reach it; null after dismissal, which
     * turns later dismiss calls into no-ops.
     */
    ProgressDialogHandler progressHandler;
    private Context context;
    private boolean showErrorDialog;

    private void showProgress() {
        // 1: show the progress dialog
        progressHandler.obtainMessage(1).sendToTarget();
    }

    @CallSuper
    @Override
    public void onCompleted() {
        super.onCompleted();
        dismissProgress();
    }

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        showProgress();
    }

    @CallSuper
    @Override
    public void onNetError(NetException netException) {
        // When false, the error is only used to close the progress dialog and nothing is shown to
        // the user.
        if (showErrorDialog) {
            AlertShower.showError(netException, context);
        }
        dismissProgress();
    }

    public void dismissProgress() {
        if (progressHandler != null) {
            // 2: dismiss the progress dialog
            progressHandler
                    .obtainMessage(2)
                    .sendToTarget();
            // Clearing the handler means at most one dismiss message is sent, even if completion,
            // error and unsubscribe all call this.
            progressHandler = null;
        }
    }

}
