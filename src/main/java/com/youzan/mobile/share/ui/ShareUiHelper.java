package com.youzan.mobile.share.ui;

import android.app.Activity;

import com.youzan.mobile.share.model.ZanShareModel;

/**
 * Sharing goods to WeChat Moments from the goods screens: the pictures saved to the share cache
 * (all of them, or the first one) with the given text, or the goods page as a link card.
 */
public class ShareUiHelper {

    private static final ShareUiHelper INSTANCE = new ShareUiHelper();

    public static ShareUiHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Whether WeChat is there to share to; when it isn't, the user is told so.
     */
    public static boolean isShareAvailable(Activity activity) {
        return ShareAction.checkWxInstalled(activity);
    }

    public void shareMultiPics(Activity activity, String shareText) {
        ShareAction.getInstance().shareImagesToWxTimeline(activity, shareText);
    }

    public void shareSinglePic(Activity activity, String shareText) {
        ShareAction.getInstance().shareFirstImageToWxTimeline(activity, shareText);
    }

    public void shareCardLink(Activity activity, ZanShareModel model) {
        ShareAction.getInstance().shareWebPageToWxTimeline(activity, model);
    }
}
