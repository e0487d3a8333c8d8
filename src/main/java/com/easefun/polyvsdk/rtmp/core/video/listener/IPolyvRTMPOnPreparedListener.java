package com.easefun.polyvsdk.rtmp.core.video.listener;

/**
 * Told when the camera is open and the stream is set up, so a push can start.
 */
public interface IPolyvRTMPOnPreparedListener {
    void onPrepared();
}
