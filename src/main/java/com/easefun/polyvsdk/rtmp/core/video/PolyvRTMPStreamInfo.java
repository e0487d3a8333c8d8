/*
 * Holds a stream's name, server URL, token and push URL, all fixed at construction, plus a session
 * id that can be set later.
 */
package com.easefun.polyvsdk.rtmp.core.video;

class PolyvRTMPStreamInfo {
    private final String streamName;
    private final String serverUrl;
    private final String token;
    private final String pushUrl;

    /**
     * This is the only mutable field. It reads as an empty string until setSessionId is called.
     */
    private String sessionId = "";

    PolyvRTMPStreamInfo(String streamName, String serverUrl,  String token, String pushUrl) {
        this.streamName = streamName;
        this.serverUrl = serverUrl;
        this.token = token;
        this.pushUrl = pushUrl;
    }

    /**
     * The value is stored without any check, so null can replace the empty default.
     */
    void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    String getStreamName() {
        return streamName;
    }

    String getServerUrl() {
        return serverUrl;
    }

    String getToken() {
        return token;
    }

    String getPushUrl() {
        return pushUrl;
    }

    String getSessionId() {
        return sessionId;
    }
}
