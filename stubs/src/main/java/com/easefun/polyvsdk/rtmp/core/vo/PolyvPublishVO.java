// Stand-in for the Polyv RTMP SDK's publish info (com.easefun.polyvsdk.rtmp.core.vo.PolyvPublishVO, not served):
// what a channel login returned, from which the push address is built.
package com.easefun.polyvsdk.rtmp.core.vo;

public class PolyvPublishVO {
    private final String rtmpUrl;
    private final String server;
    private final String app;
    private final String stream;
    private final boolean ngbEnabled;
    private final String bakUrl;
    private final String sessionId;
    private String suffix = "";
    private boolean urlProtected;
    private String preview = "";
    private String nickname = "";
    private String avatar = "";
    private String appId = "";
    private String appSecret = "";
    private String maxRate = "";
    private String userId = "";

    public PolyvPublishVO(String rtmpUrl, String server, String app, String stream, boolean ngbEnabled, String bakUrl) {
        this.rtmpUrl = rtmpUrl;
        this.server = server;
        this.app = app;
        this.stream = stream;
        this.ngbEnabled = ngbEnabled;
        this.bakUrl = bakUrl;
        this.sessionId = stream + "_" + System.currentTimeMillis();
    }

    /** The login's result as handed to the login listener: push url, stream, avatar, nickname, preview. */
    public String[] getData() {
        return new String[]{rtmpUrl, stream, avatar, nickname, preview};
    }

    public String getSessionId() { return sessionId; }
    public String getRtmpUrl() { return rtmpUrl; }
    public String getServer() { return server; }
    public String getApp() { return app; }
    public String getStream() { return stream; }
    public String getBakUrl() { return bakUrl; }
    public boolean isNgbEnabled() { return ngbEnabled; }
    public boolean hasStreamSuffix() { return urlProtected && suffix != null && suffix.length() > 0; }
    public String getStreamSuffix() { return suffix; }
    public void setSuffix(String suffix) { this.suffix = suffix; }
    public void setUrlProtected(boolean urlProtected) { this.urlProtected = urlProtected; }
    public void setPreview(String preview) { this.preview = preview; }
    public void setNickname(String nickname) { this.nickname = nickname; }
    public String getNickname() { return nickname; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAvatar() { return avatar; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getAppId() { return appId; }
    public void setAppSecret(String appSecret) { this.appSecret = appSecret; }
    public String getAppSecret() { return appSecret; }
    public void setMaxRate(String maxRate) { this.maxRate = maxRate; }
    public String getMaxRate() { return maxRate; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserId() { return userId; }
}
