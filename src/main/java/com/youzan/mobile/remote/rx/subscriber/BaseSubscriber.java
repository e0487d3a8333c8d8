package com.youzan.mobile.remote.rx.subscriber;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.remote.R;
import com.youzan.mobile.remote.response.ErrorResponseException;

import java.lang.ref.WeakReference;

import rx.Subscriber;

/**
 * RxJava 1 subscriber that holds the context weakly, so a pending request does not keep a closed
 * screen alive; once it is gone, errors are dropped silently. Every error reaches
 * {@link #handleError} as an ErrorResponseException.
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    private WeakReference<Context> mContext;

    public BaseSubscriber(Context context) {
        mContext = new WeakReference<>(context);
    }

    public Context getContext() {
        return mContext == null ? null : mContext.get();
    }

    @Override
    public void onError(Throwable e) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Server-side errors pass through unchanged; anything else is wrapped with code 0 and the
        // original throwable as cause.
        if (e instanceof ErrorResponseException) {
            handleError((ErrorResponseException) e);
        } else {
            String message = e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage()
                    : context.getString(R.string.zan_remote_request_failed);
            handleError(new ErrorResponseException(message, 0, e));
        }
    }

    public abstract void handleError(ErrorResponseException e);

    @Override
    public void onCompleted() {

    }
}
