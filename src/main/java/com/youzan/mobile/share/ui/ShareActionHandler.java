package com.youzan.mobile.share.ui;

import android.app.Activity;

import com.youzan.mobile.share.model.ZanShareModel;

/**
 * Callbacks for handling share actions.
 */
public interface ShareActionHandler {

    /**
     * 分享
     * @param activity 页面
     * @param shareModel 分享参数
     */
    void handleShare(Activity activity, ZanShareModel shareModel);

    /**
     * kdtId is boxed and may be null. guid and runType are passed through as the caller gives
     * them.
     */
    void handleMiniProgramShare(Activity activity, ZanShareModel shareModel, String guid, int runType, Long kdtId);
}
