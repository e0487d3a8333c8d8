package com.youzan.mobile.account.api;

import android.content.Context;

import com.youzan.mobile.account.AccountStore;
import com.youzan.mobile.account.AppInfo;

/**
 * Base of the account services that ZanAccount.getService creates through the
 * (Context, AppInfo, AccountStore) constructor; keeps the application context, the device identity
 * and the token store for the subclasses.
 */
public abstract class BaseAPI {

    private final Context context;
    private final AppInfo appInfo;
    private final AccountStore accountStore;

    public BaseAPI(Context context, AppInfo appInfo, AccountStore accountStore) {
        this.context = context.getApplicationContext();
        this.appInfo = appInfo;
        this.accountStore = accountStore;
    }

    public Context getContext() {
        return context;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public AccountStore getAccountStore() {
        return accountStore;
    }

    /**
     * The device id given to ZanAccount.Builder, or null when none was given.
     */
    public String getDeviceId() {
        return appInfo == null ? null : appInfo.deviceId;
    }
}
