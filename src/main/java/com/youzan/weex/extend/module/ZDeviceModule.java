/*
 * Answers each getInfo call by filling one map and invoking the callback once. The Build fields
 * are present whenever a callback is given. Screen size, density, status bar height and app
 * version are added only when the calling instance has a context, so a page has to cope with those
 * keys being absent. It runs off the UI thread, since it only reads Build, resources and package
 * info.
 */
package com.youzan.weex.extend.module;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * "yz-device": tells a page about the phone and the app (model, system version, screen size and
 * density, status bar height, app version).
 */
public class ZDeviceModule extends ZWXModule {

    @JSMethod(uiThread = false)
    public void getInfo(JSCallback callback) {
        // With no callback there is nowhere to send the map, so nothing is gathered.
        if (callback == null) {
            return;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("platform", "android");
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("sdkInt", Build.VERSION.SDK_INT);
        Context context = mWXSDKInstance == null ? null : mWXSDKInstance.getContext();
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            info.put("screenWidth", metrics.widthPixels);
            info.put("screenHeight", metrics.heightPixels);
            info.put("density", metrics.density);
            // Looks up the platform's status_bar_height dimension by name; an id of 0 means not
            // found, and the height is then reported as 0.
            int statusBarId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            info.put("statusBarHeight", statusBarId > 0 ? context.getResources().getDimensionPixelSize(statusBarId) : 0);
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.put("appVersion", pi.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                // An empty string rather than a missing key when the app's own package info can't
                // be read.
                info.put("appVersion", "");
            }
        }
        callback.invoke(info);
    }
}
