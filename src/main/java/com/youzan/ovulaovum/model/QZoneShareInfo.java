package com.youzan.ovulaovum.model;

import com.youzan.ovulaovum.OnQQShareCallback;

/**
 * A QZone share, with the callback that hears QQ's answer.
 */
public class QZoneShareInfo extends ShareInfo {

    private OnQQShareCallback qZoneCallback;

    public OnQQShareCallback getQZoneCallback() {
        return qZoneCallback;
    }

    public void setQZoneCallback(OnQQShareCallback qZoneCallback) {
        this.qZoneCallback = qZoneCallback;
    }
}
