/*
 * Holds process-wide withdraw settings in a single lazily created instance: a token, a source, a
 * callback object and a WX API handler. Callers read these through getters, but only the token and
 * the callback have setters.
 */
package com.youzan.mobile.assetsphonesdk.withdraw;

import com.youzan.mobile.assetsphonesdk.interfaces.WXApiHandler;

public class WithdrawManager {

    private String token;
    private String source;
    private Object callback;
    private WXApiHandler wxApiHandler;

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public Object getCallback() {
        return callback;
    }

    public String getSource() {
        return source;
    }

    public WXApiHandler getWxApiHandler() {
        return wxApiHandler;
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call, and
     * JVM class initialization runs that creation once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static final WithdrawManager instance = new WithdrawManager();
    }

    private WithdrawManager() {
    }

    public static WithdrawManager getInstance() {
        return SingletonHolder.instance;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
