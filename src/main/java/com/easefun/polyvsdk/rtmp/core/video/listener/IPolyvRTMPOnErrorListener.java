package com.easefun.polyvsdk.rtmp.core.video.listener;

import com.easefun.polyvsdk.rtmp.core.video.PolyvRTMPErrorReason;

/**
 * Told why the camera, the network or the push failed.
 */
public interface IPolyvRTMPOnErrorListener {
    void onError(PolyvRTMPErrorReason errorReason);
}
