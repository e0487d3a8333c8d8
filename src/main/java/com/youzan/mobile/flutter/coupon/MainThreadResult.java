/*
 * Wraps a Flutter MethodChannel.Result so that success, error and notImplemented are each posted
 * to the main looper instead of running on the caller's thread. The delegate runs only when the
 * main thread reaches the posted Runnable, so even a call made on the main thread completes later.
 */
package com.youzan.mobile.flutter.coupon;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.MethodChannel;

public class MainThreadResult implements MethodChannel.Result {

    private MethodChannel.Result delegate;
    private Handler handler;

    MainThreadResult(MethodChannel.Result result) {
        this.delegate = result;
        // Bound to the main looper, so posted calls run on the UI thread whichever thread built
        // this object.
        handler=new Handler(Looper.getMainLooper());
    }

    @Override
    public void success(final Object result) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.success(result);
            }
        });
    }

    @Override
    public void error(final String errorCode, final String errorMessage, final Object errorDetails) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.error(errorCode, errorMessage, errorDetails);
            }
        });

    }

    @Override
    public void notImplemented() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                delegate.notImplemented();
            }
        });

    }
}
