package com.easefun.polyvsdk.rtmp.core.video.listener;

/**
 * Told when the front/back camera was switched.
 */
public interface IPolyvRTMPOnCameraChangeListener {
    void onCameraChange();
}
