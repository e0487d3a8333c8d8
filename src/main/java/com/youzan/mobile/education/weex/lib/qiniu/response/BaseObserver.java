/*
 * Base RxJava Observer that turns every error into an ErrorResponseException and passes it to the
 * abstract onErrorResponse, leaving the other callbacks as no-ops for subclasses to override. It
 * holds the Context weakly, so a pending request does not keep it alive, and errors are dropped
 * once it has been collected.
 */
package com.youzan.mobile.education.weex.lib.qiniu.response;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public abstract class BaseObserver<T> implements Observer<T> {
    private WeakReference<Context> contextRef;

    public BaseObserver(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        // Returns null after the Context has been garbage-collected, so callers must check.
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
        final Context context = getContext();
        // Without a Context no message string can be built, so the error is ignored.
        if (context == null) {
            return;
        }

        // Server errors pass through unchanged; JSON parse failures and any other error become the
        // same generic request-failed message with code 102401.
        if (e instanceof ErrorResponseException) {
            onErrorResponse((ErrorResponseException) e);
        } else if (e instanceof JsonSyntaxException) {
            onErrorResponse(new ErrorResponseException(context.getString(R.string
                    .zan_remote_request_failed), 102401));
        } else {
            onErrorResponse(new ErrorResponseException(context.getString(R.string
                    .zan_remote_request_failed), 102401));
        }
    }

    @Override
    public void onComplete() {
    }

    public abstract void onErrorResponse(ErrorResponseException e);
}
