package com.dornevik.kdt.medium.remote;

import android.content.Context;

import com.dornevik.kdt.medium.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

/**
 * Observer of a remote call that turns every failure into an {@link ErrorResponseException}
 * for {@link #onResponseError}: server errors pass through, anything else becomes the generic
 * "request failed" error (code 102401).
 */
public abstract class BaseObserver<T> implements Observer<T> {

    public static final int CODE_REQUEST_FAILED = 102401;

    /**
     * Held weakly so a pending request does not keep a screen alive.
     */
    private final WeakReference<Context> contextRef;

    public BaseObserver(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * The context given, or null once it is gone.
     */
    public Context getContext() {
        return contextRef.get();
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ErrorResponseException) {
            onResponseError((ErrorResponseException) e);
            return;
        }
        Context context = getContext();
        String message = context != null ? context.getString(R.string.zan_remote_request_failed)
                : (e != null ? e.getMessage() : null);
        onResponseError(new ErrorResponseException(message, CODE_REQUEST_FAILED, e));
    }

    @Override
    public void onComplete() {
    }

    /**
     * Handles a failed request.
     */
    public abstract void onResponseError(ErrorResponseException e);
}
