package com.youzan.mobile.biz.wsc.api.remote;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.mobile.remote.response.ErrorResponseException;

/**
 * Observer of a remote call that shows a failure's message as a short toast; subclasses may
 * handle the failure themselves by overriding {@link #handleResponseError}.
 */
public abstract class ToastObserver<T> extends BaseObserver<T> {

    public ToastObserver(Context context) {
        super(context);
    }

    @Override
    public void handleResponseError(ErrorResponseException e) {
        Context context = getContext();
        if (context == null || e == null) {
            return;
        }
        String message = e.getMessage();
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
