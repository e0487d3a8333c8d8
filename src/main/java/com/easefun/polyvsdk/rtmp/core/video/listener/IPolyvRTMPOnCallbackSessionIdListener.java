package com.easefun.polyvsdk.rtmp.core.video.listener;

/**
 * Receives the push session's id once the server registered it, or that it could not.
 */
public interface IPolyvRTMPOnCallbackSessionIdListener {
    void onSuccess(String sessionId);

    void onFail();
}
