package com.youzan.mobile.shakelib.listener;

import android.content.Context;

public interface ShareListener {
    /**
     * 调起分享
     * @param ctx Service Context
     * @param shareName 来路名称
     */
    void shareContent(Context ctx, String shareName);

}
