// Stand-in for the Sina Weibo SDK (not served; a sharing service): sends a share to the Weibo client and reads its result intent.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.utils.WbUtils;

public class WbShareHandler {
    public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";

    private final Activity activity;
    private boolean registered;
    private int progressColor = -1;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** @return whether WbSdk.install was called first */
    public boolean registerApp() {
        registered = WbSdk.isInstalled();
        return registered;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public int getProgressColor() {
        return progressColor;
    }

    /**
     * Starts the Weibo client's share screen with the message; without the client nothing can be
     * sent (there is no web share here) and false is returned.
     */
    public boolean shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null || !WbUtils.isWeiboInstall(activity)) {
            return false;
        }
        Intent intent = new Intent(ACTION_SHARE).setPackage(WBConstants.WEIBO_PACKAGE);
        if (message.textObject != null) {
            intent.putExtra(Intent.EXTRA_TEXT, message.textObject.text);
        }
        if (message.imageObject != null && message.imageObject.imagePath != null) {
            intent.putExtra("_weibo_message_image_path", message.imageObject.imagePath);
        }
        intent.putExtra(WBConstants.TRANSACTION, String.valueOf(System.currentTimeMillis()));
        activity.startActivity(intent);
        return true;
    }

    /** Reads the result the Weibo client put into the intent and tells the callback. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(WBConstants.RESP_ERRCODE)) {
            return;
        }
        switch (intent.getIntExtra(WBConstants.RESP_ERRCODE, -1)) {
            case WBConstants.ErrorCode.ERR_OK:
                callback.onWbShareSuccess();
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                callback.onWbShareCancel();
                break;
            case WBConstants.ErrorCode.ERR_FAIL:
                callback.onWbShareFail();
                break;
            default:
                break;
        }
    }
}
