package com.youzan.mobile.remote.rx.subscriber;

import android.content.Context;
import android.widget.Toast;

import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

/**
 * RxJava 1 subscriber that shows every error as a short toast; subclasses only supply success
 * handling.
 */
public abstract class ToastSubscriber<T> extends BaseSubscriber<T> {

    public ToastSubscriber(Context context) {
        super(context);
    }

    @Override
    public void handleError(ErrorResponseException e) {
        Context context = getContext();
        // Checked again because the weak reference may clear between onError and this call.
        if (context == null) {
            return;
        }
        Toast.makeText(context, Errors.formatMessage(e), Toast.LENGTH_SHORT).show();
    }
}
