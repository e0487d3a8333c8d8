package com.youzan.mobile.servicecentersdk.remote;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Base observer, to handle basic error to user.
 *
 */
public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Held weakly so a pending request does not keep an Activity alive after it is destroyed.
     */
    private WeakReference<Context> contextRef;

    public BaseObserver(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Get context
     *
     * @return context, or null if context has be gc
     */
    public Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    /**
     * overwrite this for handle next event
     *
     * @param t next item
     */
    @Override
    public void onNext(T t) {

    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        Context context = getContext();
        // When the context has been collected, the error is dropped and onResponseError is never
        // called, so no UI work runs against a dead context.
        if (context == null) {
            return;
        }
        // Server errors pass through unchanged. Every other throwable, JSON parse failures
        // included, becomes a generic request-failed error with code 102401.
        if (e instanceof ErrorResponseException) {
            onResponseError((ErrorResponseException) e);
        } else if (e instanceof JsonSyntaxException) {
            onResponseError(new ErrorResponseException(context.getString(R.string.zan_remote_request_failed)
                    , 102401));
        } else {
            onResponseError(new ErrorResponseException(context.getString(R.string.zan_remote_request_failed)
                    , 102401));
        }
    }

    /**
     * Overwrite this for handle response error event
     *
     * @param e error
     */
    public abstract void onResponseError(ErrorResponseException e);


    @Override
    public void onComplete() {
    }
}
