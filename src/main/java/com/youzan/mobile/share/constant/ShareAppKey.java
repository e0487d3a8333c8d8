package com.youzan.mobile.share.constant;

public class ShareAppKey {
    private static String appId = "";
    private static String kdtId = "";
    private static String appSecret = "";

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getKdtId() {
        return kdtId;
    }

    /**
     * The platforms' keys: ShareSupportManager.configureKeys hands the WeChat key in as the app
     * id, the QQ key as the app secret and the Weibo key as the kdt id.
     */
    public static String getWeChat() {
        return appId;
    }

    public static String getQQ() {
        return appSecret;
    }

    public static String getWeiBo() {
        return kdtId;
    }

    public static class Builder {
        private String appId;
        private String appSecret;
        private String kdtId;

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setKdtId(String kdtId) {
            this.kdtId = kdtId;
            return this;
        }

        public void apply(){
            ShareAppKey.appId = appId;
            ShareAppKey.kdtId = kdtId;
            ShareAppKey.appSecret = appSecret;
        }
    }
}
