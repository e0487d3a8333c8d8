package com.easefun.polyvsdk.rtmp.core.video.listener;

/**
 * Told when the camera opened.
 */
public interface IPolyvRTMPOnOpenCameraSuccessListener {
    void onSuccess();
}
