package com.easefun.polyvsdk.rtmp.core.video.listener;

/**
 * Told when the push lost its connection.
 */
public interface IPolyvRTMPOnDisconnectionListener {
    void onDisconnection();
}
