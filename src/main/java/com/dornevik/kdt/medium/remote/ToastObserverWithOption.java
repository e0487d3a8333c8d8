package com.dornevik.kdt.medium.remote;

import android.content.Context;

import com.youzan.mobile.remote.response.ErrorResponseException;

/**
 * Like {@link ToastObserver}, but the toast on failure can be switched off (for background loads
 * that show their failure in place).
 */
public abstract class ToastObserverWithOption<T> extends BaseObserver<T> {

    private final boolean showToast;

    public ToastObserverWithOption(Context context, boolean showToast) {
        super(context);
        this.showToast = showToast;
    }

    @Override
    public void onResponseError(ErrorResponseException e) {
        if (showToast) {
            ToastObserver.showError(getContext(), e);
        }
    }
}
