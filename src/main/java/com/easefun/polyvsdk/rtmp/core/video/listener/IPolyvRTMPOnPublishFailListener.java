package com.easefun.polyvsdk.rtmp.core.video.listener;

/**
 * Told when the server refused the push.
 */
public interface IPolyvRTMPOnPublishFailListener {
    void onPublishFail();
}
