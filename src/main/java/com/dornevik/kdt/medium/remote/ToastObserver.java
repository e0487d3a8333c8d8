package com.dornevik.kdt.medium.remote;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.mobile.remote.internal.Errors;
import com.youzan.mobile.remote.response.ErrorResponseException;

/**
 * Observer of a remote call that shows a failure's message as a short toast.
 */
public abstract class ToastObserver<T> extends BaseObserver<T> {

    public ToastObserver(Context context) {
        super(context);
    }

    @Override
    public void onResponseError(ErrorResponseException e) {
        onErrorResponse(e);
    }

    /**
     * Same hook as onResponseError, under the name other screens override: shows the message.
     */
    public void onErrorResponse(ErrorResponseException e) {
        showError(getContext(), e);
    }

    static void showError(Context context, ErrorResponseException e) {
        if (context == null || e == null) {
            return;
        }
        String message = Errors.formatMessage(e);
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }
}
