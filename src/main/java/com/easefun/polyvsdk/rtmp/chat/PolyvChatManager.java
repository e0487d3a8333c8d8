package com.easefun.polyvsdk.rtmp.chat;

/**
 * The chat room's manager. Before a room is joined, the channel's app id and secret from the
 * RTMP login are set here once for the process; the chat requests sign with them.
 */
public class PolyvChatManager implements IPolyvChatManager {

    private static String appId = "";
    private static String appSecret = "";

    /**
     * Sets the app id and secret the chat requests use.
     */
    public static void initConfig(String appId, String appSecret) {
        PolyvChatManager.appId = appId == null ? "" : appId;
        PolyvChatManager.appSecret = appSecret == null ? "" : appSecret;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
