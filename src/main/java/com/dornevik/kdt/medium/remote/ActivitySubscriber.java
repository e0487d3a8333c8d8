package com.dornevik.kdt.medium.remote;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.youzan.mobile.remote.response.ErrorResponse;
import com.youzan.mobile.remote.response.ErrorResponseException;

/**
 * Observer of a remote call made from a screen. A failure becomes an {@link ErrorResponse} (the
 * server's code and message, or the request-failed message) and goes to
 * {@link #onError(ErrorResponse)}, which by default shows its message as a toast, then to
 * {@link #onFailure(ErrorResponse)} and {@link #onRequestError(ErrorResponse)}, which screens
 * override to undo their loading state.
 */
public abstract class ActivitySubscriber<T> extends BaseObserver<T> {

    public ActivitySubscriber(Context context) {
        super(context);
    }

    @Override
    public void onResponseError(ErrorResponseException e) {
        ErrorResponse error = new ErrorResponse(e.code, e.getMessage());
        onError(error);
        onFailure(error);
        onRequestError(error);
    }

    public void onError(ErrorResponse error) {
        Context context = getContext();
        if (context != null && error != null && !TextUtils.isEmpty(error.msg)) {
            Toast.makeText(context, error.msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void onFailure(ErrorResponse error) {
    }

    public void onRequestError(ErrorResponse error) {
    }
}
