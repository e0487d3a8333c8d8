/*
 * Subscriber that shows each NetException to the user through AlertShower, as a dialog or a toast,
 * using the context given at construction; the no-argument constructor leaves that context null.
 */
package com.youzan.mobile.zannet.subscriber;

import android.content.Context;
import android.support.annotation.CallSuper;

import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.internal.AlertShower;

/**
 * 带错误的alert提示
 */
public abstract class NetAlertSubscriber<T> extends BaseSubscriber<T> {
    private Context context;

    public NetAlertSubscriber() {
    }

    public NetAlertSubscriber(Context context) {
        this.context = context;
    }


    @CallSuper
    @Override
    public void onNetError(NetException netException) {
        AlertShower.showError(netException, context);
    }
}
