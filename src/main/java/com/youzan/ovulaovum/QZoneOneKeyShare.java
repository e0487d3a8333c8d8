/*
 * Builds QZone web-page shares from the same Bundle keys as QQOneKeyShare, with a list of images
 * instead of one. The shares are sent through QQOneKeyShare's Tencent object and listener. QQ and
 * QZone therefore share one app registration and one pending callback.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * Sends web-page shares to QZone through the QQ SDK; the answer goes the QQ way (see
 * QQOneKeyShare).
 */
public enum QZoneOneKeyShare {
    INSTANCE;

    /**
     * These are the same key strings as QQ's single-image keys, but here they hold a string list.
     */
    private static final String KEY_IMAGE_URL_LIST = "imageUrl";
    private static final String KEY_IMAGE_LOCAL_URL_LIST = "imageLocalUrl";

    public void register(Context context, String appId) {
        // Registers the shared Tencent object, so either register call serves both QQ and QZone.
        QQOneKeyShare.INSTANCE.register(context, appId);
    }

    private Bundle webPage(int type, String title, String description, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt(QQOneKeyShare.KEY_TYPE, type);
        params.putString(QQOneKeyShare.KEY_TITLE, title);
        params.putString(QQOneKeyShare.KEY_SUMMARY, description);
        params.putString(QQOneKeyShare.KEY_TARGET_URL, targetUrl);
        return params;
    }

    public void shareWebPageWithRemoteImages(Activity activity, int type, String title, String description,
                                             String targetUrl, ArrayList<String> imageUrls, OnQQShareCallback callback) {
        Bundle params = webPage(type, title, description, targetUrl);
        params.putStringArrayList(KEY_IMAGE_URL_LIST, imageUrls);
        // The callback goes into QQOneKeyShare's single slot and replaces any QQ callback still
        // waiting.
        QQOneKeyShare.setCurrentCallback(callback);
        QQOneKeyShare.INSTANCE.tencent(activity).shareToQzone(activity, params, QQOneKeyShare.shareListener);
    }

    public void shareWebPageWithLocalImages(Activity activity, int type, String title, String description,
                                            String targetUrl, ArrayList<String> imagePaths, OnQQShareCallback callback) {
        Bundle params = webPage(type, title, description, targetUrl);
        params.putStringArrayList(KEY_IMAGE_LOCAL_URL_LIST, imagePaths);
        QQOneKeyShare.setCurrentCallback(callback);
        QQOneKeyShare.INSTANCE.tencent(activity).shareToQzone(activity, params, QQOneKeyShare.shareListener);
    }
}
