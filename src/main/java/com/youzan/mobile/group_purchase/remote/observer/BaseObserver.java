/*
 * An RxJava Observer base that holds an optional Context weakly and sends every error to the
 * abstract handleError as an ErrorResponseException. The subscribe, next and complete callbacks do
 * nothing unless a subclass overrides them. Errors that arrive after the Context is gone are
 * dropped.
 */
package com.youzan.mobile.group_purchase.remote.observer;

import android.content.Context;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Held weakly so that a pending request does not keep the Context alive; it is null when the
     * observer is built without a Context.
     */
    private WeakReference<Context> contextRef;

    public BaseObserver() {
    }

    public BaseObserver(Context context) {
        contextRef = context == null ? null : new WeakReference<>(context);
    }

    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(T t) {

    }

    @Override
    public void onError(Throwable throwable) {
        // With no Context, either none was given or it has been collected, so the error is dropped
        // and handleError is never called.
        Context context = getContext();
        if (context == null) {
            return;
        }
        // server error
        if (throwable != null && throwable instanceof ErrorResponseException) {
            handleError((ErrorResponseException)throwable);
            return;
        }

        // unexpected error
        handleError(new ErrorResponseException(context.getString(R.string.zan_remote_request_failed), 102401));
    }

    @Override
    public void onComplete() {

    }

    public abstract void handleError(ErrorResponseException error);
}
