/*
 * A static entry point over one shared TinkerManager. init must be called first: it builds the
 * manager from the credentials and the application's context, installs Tinker, and creates the
 * singleton. Until then getInstance throws. Each chained setter forwards its argument to that
 * TinkerManager and returns the same instance, so settings can be written as one chain. Calling
 * init again replaces both the manager and the instance.
 */
package com.youzan.hotpatch;

import android.support.annotation.NonNull;

import com.tencent.tinker.entry.ApplicationLike;

public class HotpatchManager {

    private static TinkerManager tinkerManager;
    private static HotpatchManager instance;

    private HotpatchManager() {
    }

    /**
     * applicationLike must be non-null because its Application supplies the context, and
     * installTinker runs on it before the instance exists.
     */
    public static void init(String appKey,String appId, String appSecret, String deviceId,
                            @NonNull ApplicationLike applicationLike) {
        tinkerManager=new TinkerManager.Builder()
                .setAppSecret(appSecret)
                .setAppKey(appKey)
                .setAppId(appId)
                .setDeviceId(deviceId)
                .setContext(applicationLike.getApplication())
                .build();
        tinkerManager.installTinker(applicationLike);
        instance = new HotpatchManager();
    }

    public HotpatchManager setAppKey(String appKey) {
        tinkerManager.setAppKey(appKey);
        return this;
    }

    public HotpatchManager setLogEnabled(boolean enabled) {
        tinkerManager.setCleanOnScreenOff(enabled);
        return this;
    }

    public HotpatchManager setPatchEnabled(boolean enabled) {
        tinkerManager.setPatchResultEnabled(enabled);
        return this;
    }

    /**
     * Throws a RuntimeException until init has been called.
     */
    public static HotpatchManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("Must first call the init method");
        }
        return instance;
    }

    public HotpatchManager setChannel(String channel) {
        tinkerManager.setChannel(channel);
        return this;
    }

    public HotpatchManager setCheckOnStart(boolean checkOnStart) {
        tinkerManager.fetchPatch(checkOnStart);
        return this;
    }
}
