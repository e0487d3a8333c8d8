package com.easefun.polyvsdk.rtmp.core.video.listener;

/**
 * Told when the live push started.
 */
public interface IPolyvRTMPOnLivingStartSuccessListener {
    void onSuccess();
}
