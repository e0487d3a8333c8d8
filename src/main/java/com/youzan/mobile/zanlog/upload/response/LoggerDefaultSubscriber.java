package com.youzan.mobile.zanlog.upload.response;

import com.youzan.mobile.zanlog.config.ConfigCenter;

import rx.Subscriber;

/**
 * A subscriber for the logger's own background work (uploads, clean-ups): results are ignored
 * unless a subclass wants them, and failures are only printed in debug, never thrown.
 */
public class LoggerDefaultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (ConfigCenter.getInstance().isDebug() && e != null) {
            android.util.Log.w("ZanLog", "background task failed", e);
        }
    }

    @Override
    public void onNext(T t) {
    }
}
