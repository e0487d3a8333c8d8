/*
 * Base RxJava subscriber that turns any failure into a NetException and hands it to the subclass's
 * onNetError. A NetException whose code the shared BusinessError marks as logout or must-update
 * first triggers a broadcast and is not passed on, unless silent is set. JSON parse failures,
 * connection failures and all other errors are mapped to fixed codes. Completion does nothing by
 * default.
 */
package com.youzan.mobile.zannet.subscriber;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.youzan.mobile.zannet.NetServiceFactory;
import com.youzan.mobile.zannet.exception.NetException;

import java.net.ConnectException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import rx.Subscriber;

/**
 * 错误自动判断
 */
public abstract class BaseSubscriber<T> extends Subscriber<T> {

    /**
     * When true, every NetException goes to onNetError and no logout or update broadcast is sent.
     */
    protected boolean silent = false;

    private boolean isLogoutCode(int code) {
        return BusinessConfiguration.getBusinessError().isLogoutCode(code);
    }

    /**
     * Returns true only if the app context is available and the code is a logout code; the
     * broadcast carries the message and is limited to this app's package.
     */
    private boolean sendLogoutBroadcast(NetException netException) {
        Context context = NetServiceFactory.getAppContext();
        if (context != null &&
                isLogoutCode(netException.code)) {
            Intent intent = new Intent();
            intent.setAction("com.youzan.mobile.zannet.AUTH_FAIL");
            intent.putExtra("ARGS_LOGOUT_MESSAGE", netException.getMessage());
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
            return true;
        }
        return false;
    }

    private boolean isUpdateCode(int code) {
        return BusinessConfiguration.getBusinessError().isUpdateCode(code);
    }

    /**
     * Sent through LocalBroadcastManager, so it stays inside this process; it carries no extras.
     */
    private boolean sendUpdateBroadcast(NetException netException) {
        Context context = NetServiceFactory.getAppContext();
        if (context != null &&
                isUpdateCode(netException.code)) {
            Intent intent = new Intent();
            intent.setAction("com.youzan.mobile.zannet.MUST_UPDATE");

            LocalBroadcastManager
                    .getInstance(context)
                    .sendBroadcast(intent);
            return true;
        }
        return false;
    }

    @CallSuper
    @Override
    public final void onError(Throwable e) {
        try {
            Log.e("NetError", e.getMessage(), e);
            if (e instanceof NetException) {
                NetException netException = (NetException) e;
                // Logout is checked first, so a code that is both sends only the logout broadcast;
                // a code that is neither reaches onNetError.
                if (silent || !sendLogoutBroadcast(netException) && !sendUpdateBroadcast(netException)) {
                    onNetError(netException);
                }

            } else if (e instanceof JsonSyntaxException || e instanceof MalformedJsonException) {
                // Gson parse failures are mapped to code 1101 with a fixed message.
                onNetError(new NetException("服务器开了个小差", 1101));
            } else if (e instanceof ConnectException || e instanceof UnknownHostException || e
                    instanceof
                    SSLException) {
                // Connection, DNS and TLS failures are mapped to code 1001.
                onNetError(new NetException("网络错误", 1001));
            } else {
                // Any other throwable becomes code -1, with its toString as the message.
                onNetError(new NetException(e.toString(), -1));
            }
        } catch (Throwable e1) {
            // Anything thrown while logging, broadcasting or in onNetError is printed and
            // swallowed, so onError never throws back into the stream.
            e1.printStackTrace();
        }

    }

    @Override
    public void onCompleted() {

    }

    public abstract void onNetError(NetException netException);
}
