package com.dornevik.kdt.core.base;

import com.youzan.mobile.modular.BaseModule;

/**
 * Base of the app's feature modules (Wsc*Module): each registers its screens in onCreate, and the
 * module manager installs them at start-up.
 */
public abstract class WscBaseModule extends BaseModule {

    @Override
    protected void onCreate() {
        super.onCreate();
    }
}
