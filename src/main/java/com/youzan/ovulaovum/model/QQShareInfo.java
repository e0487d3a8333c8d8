package com.youzan.ovulaovum.model;

import com.youzan.ovulaovum.OnQQShareCallback;

/**
 * A QQ share, with the callback that hears QQ's answer.
 */
public class QQShareInfo extends ShareInfo {

    private OnQQShareCallback qqCallback;

    public OnQQShareCallback getQqCallback() {
        return qqCallback;
    }

    public void setQqCallback(OnQQShareCallback qqCallback) {
        this.qqCallback = qqCallback;
    }
}
