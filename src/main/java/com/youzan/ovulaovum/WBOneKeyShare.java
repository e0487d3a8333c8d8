/*
 * Installs the Weibo SDK through register, then builds WeiboMultiMessage objects from text, a
 * bitmap or an image file and hands them to a WbShareHandler. The handler is the one set by the
 * showing screen. When none is set, one is made from the sharing activity, registered and kept for
 * later shares. initialized only records that register has run; the share methods do not read it.
 */
package com.youzan.ovulaovum;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;

/**
 * Sends shares to Weibo through its SDK, with the share handler of the showing screen (which
 * also receives Weibo's answer).
 */
public enum WBOneKeyShare {
    INSTANCE;

    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    private static final String SCOPE = "";

    private boolean initialized;
    private WbShareHandler shareHandler;

    public void register(Context context, String appKey) {
        WbSdk.install(context, new AuthInfo(context, appKey, REDIRECT_URL, SCOPE));
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The handler of the showing share screen; null when it goes. */
    public void setShareHandler(WbShareHandler shareHandler) {
        this.shareHandler = shareHandler;
    }

    /**
     * A handler made here stays in the field. Later shares, from any activity, reuse it until
     * setShareHandler replaces or clears it.
     */
    private WbShareHandler handler(Activity activity) {
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(activity);
            shareHandler.registerApp();
        }
        return shareHandler;
    }

    public void shareImageWithText(Activity activity, Bitmap bitmap, String text) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        textObject.text = text;
        message.textObject = textObject;
        // With no bitmap, the text is still sent on its own.
        if (bitmap != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(bitmap);
            message.imageObject = imageObject;
        }
        handler(activity).shareMessage(message, false);
    }

    public void shareImage(Activity activity, Bitmap bitmap) {
        // With no bitmap, nothing is sent.
        if (bitmap == null) {
            return;
        }
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        message.imageObject = imageObject;
        handler(activity).shareMessage(message, false);
    }

    public void shareImageFile(Activity activity, String path, String description) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        // The image goes as a path, so the SDK reads the file itself and the file must still be
        // there at that point.
        imageObject.imagePath = path;
        message.imageObject = imageObject;
        if (!OvulaShareUtil.isEmpty(description)) {
            TextObject textObject = new TextObject();
            textObject.text = description;
            message.textObject = textObject;
        }
        handler(activity).shareMessage(message, true);
    }
}
