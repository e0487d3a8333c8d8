/*
 * Shows a modal progress dialog from subscription until the stream ends, around the remote
 * transformer's conversion of a Retrofit response into its body. The dialog is created once per
 * transformer and reused by later subscriptions. hideProgress copes with the dialog never having
 * been made.
 */
package com.youzan.mobile.remote.rx2.transformer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.youzan.mobile.remote.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import retrofit2.Response;

/**
 * A {@link RemoteTransformer} that shows a blocking progress dialog while the request runs. The
 * dialog needs an Activity; with any other context the request runs without it.
 */
public class ProgressTransformer<R extends BaseResponse> implements ObservableTransformer<Response<R>, R> {

    private final Context context;
    private ProgressDialog dialog;

    public ProgressTransformer(Context context) {
        this.context = context;
    }

    @Override
    public ObservableSource<R> apply(Observable<Response<R>> upstream) {
        // doOnSubscribe sits above subscribeOn(mainThread), so showProgress runs on the main
        // thread, as a dialog needs.
        return upstream
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        showProgress();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .compose(new RemoteTransformer<R>(context))
                .doFinally(new Action() {
                    // doFinally runs after completion, error or disposal, so the dialog is closed
                    // on every way the stream ends.
                    @Override
                    public void run() {
                        hideProgress();
                    }
                });
    }

    private void showProgress() {
        // A non-Activity context or a finishing Activity shows nothing, and the request still
        // runs.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(context);
            // Not cancelable, so the user cannot dismiss it before the request ends.
            dialog.setCancelable(false);
            dialog.setMessage(context.getString(com.youzan.mobile.remote.R.string.zan_remote_loading));
        }
        dialog.show();
    }

    private void hideProgress() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
