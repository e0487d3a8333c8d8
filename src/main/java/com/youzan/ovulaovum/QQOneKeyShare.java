/*
 * Holds one Tencent SDK object and builds the Bundle that each QQ share needs. Every share method
 * stores its callback in the static currentCallback, then calls shareToQQ with the single shared
 * listener. That listener passes QQ's answer to whichever callback is stored when the answer
 * arrives. The Tencent object comes from register or, on first use, from the QQ app id kept by
 * OvulaSharePref.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Sends shares to QQ through its SDK. QQ answers through the screen's onActivityResult, which
 * passes the answer to shareListener (also known as uiListener): it goes on to the callback of
 * the last share.
 */
public enum QQOneKeyShare {
    INSTANCE;

    /** The bundle keys and types of the QQ share call. */
    static final String KEY_TYPE = "req_type";
    static final String KEY_TITLE = "title";
    static final String KEY_SUMMARY = "summary";
    static final String KEY_TARGET_URL = "targetUrl";
    static final String KEY_IMAGE_URL = "imageUrl";
    static final String KEY_IMAGE_LOCAL_URL = "imageLocalUrl";
    static final int TYPE_DEFAULT = 1;
    static final int TYPE_IMAGE = 5;

    /**
     * This is volatile so the listener sees the callback stored most recently. Each listener
     * method copies it into a local, so the null check and the call use the same value.
     */
    private static volatile OnQQShareCallback currentCallback;

    public static final IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            OnQQShareCallback callback = currentCallback;
            if (callback != null) {
                callback.onComplete(response);
            }
        }

        @Override
        public void onError(UiError error) {
            OnQQShareCallback callback = currentCallback;
            if (callback != null) {
                callback.onError(error);
            }
        }

        @Override
        public void onCancel() {
            OnQQShareCallback callback = currentCallback;
            if (callback != null) {
                callback.onCancel();
            }
        }
    };

    /**
     * This is the same object as shareListener, not a second listener.
     */
    public static final IUiListener uiListener = shareListener;

    private Tencent tencent;

    public void register(Context context, String appId) {
        // The application context keeps the SDK object from holding on to the calling screen. A
        // later register replaces any existing instance.
        tencent = Tencent.createInstance(appId, context.getApplicationContext());
    }

    /**
     * When register has not run, the object is built once from the stored app id. It is then
     * reused by both QQ and QZone shares.
     */
    Tencent tencent(Context context) {
        if (tencent == null) {
            tencent = Tencent.createInstance(OvulaSharePref.getQqAppId(context), context.getApplicationContext());
        }
        return tencent;
    }

    static void setCurrentCallback(OnQQShareCallback callback) {
        currentCallback = callback;
    }

    private Bundle webPage(int type, String title, String description, String targetUrl) {
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, type);
        params.putString(KEY_TITLE, title);
        params.putString(KEY_SUMMARY, description);
        params.putString(KEY_TARGET_URL, targetUrl);
        return params;
    }

    public void shareWebPageWithRemoteImage(Activity activity, int type, String title, String description,
                                            String targetUrl, String imageUrl, OnQQShareCallback callback) {
        Bundle params = webPage(type, title, description, targetUrl);
        params.putString(KEY_IMAGE_URL, imageUrl);
        // The callback is stored before the SDK call, so it is in place whenever the answer comes
        // back.
        setCurrentCallback(callback);
        tencent(activity).shareToQQ(activity, params, shareListener);
    }

    public void shareWebPageWithLocalImage(Activity activity, int type, String title, String description,
                                           String targetUrl, String imagePath, OnQQShareCallback callback) {
        Bundle params = webPage(type, title, description, targetUrl);
        params.putString(KEY_IMAGE_LOCAL_URL, imagePath);
        setCurrentCallback(callback);
        tencent(activity).shareToQQ(activity, params, shareListener);
    }

    /** Shares a picture on this device. */
    public void shareImage(Activity activity, String imagePath, OnQQShareCallback callback) {
        // An image share carries only the type and the local path, with no title, summary or
        // target URL.
        Bundle params = new Bundle();
        params.putInt(KEY_TYPE, TYPE_IMAGE);
        params.putString(KEY_IMAGE_LOCAL_URL, imagePath);
        setCurrentCallback(callback);
        tencent(activity).shareToQQ(activity, params, shareListener);
    }
}
