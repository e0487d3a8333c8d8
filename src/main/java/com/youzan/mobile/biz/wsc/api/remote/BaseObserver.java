/*
 * Gives RxJava observers a shared error path: it holds the Context weakly and routes failures to
 * one abstract handleResponseError. The other callbacks do nothing, so subclasses override the
 * ones they need.
 */
package com.youzan.mobile.biz.wsc.api.remote;

import android.content.Context;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Weak so that a pending request does not keep the Context alive; getContext returns null once
     * the Context is collected.
     */
    private WeakReference<Context> contextRef;

    public BaseObserver(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable e) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (e != null && e instanceof ErrorResponseException) {
            handleResponseError((ErrorResponseException) e);
        } else {
            // Any other Throwable, including null, is replaced by an ErrorResponseException that
            // carries a localized request-failed message and code 102401.
            handleResponseError(new ErrorResponseException
                    (context.getString(R.string.zan_remote_request_failed), 102401));
        }
    }

    public abstract void handleResponseError(ErrorResponseException e);

    @Override
    public void onComplete() {

    }

}
