/*
 * Holds the IM module's settings in public fields, and the only way to create one is the nested
 * Builder because the constructor is private. The Builder takes the app source, user config and
 * app key up front. Optional hooks are added through chained setters. build then copies every
 * builder field into a new instance.
 */
package com.youzan.mobile.zanim.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import com.youzan.mobile.zanim.ZIMAppSource;

public class ZanIMConfig {
    @Nullable public IMBugCollectConfig bugCollectConfig;
    @Nullable public IMConversationConfig conversationConfig;
    @NonNull public IMUserConfig userConfig;
    @Nullable public IMBizActionConfig bizActionConfig;
    @Nullable public IMSettingPageConfig settingPageConfig;
    @Nullable public IMConnectionConfig connectionConfig;
    @Nullable public IMNotificationCheckConfig notificationCheckConfig;
    @NonNull public String appKey;
    @NonNull public String appSecret;

    @ZIMAppSource
    public int appSource;
    @StyleRes public int themeRes;

    /**
     * Private, so only Builder.build creates instances; the public fields can still be reassigned
     * afterwards.
     */
    private ZanIMConfig() {
    }

    public static class Builder {
        @NonNull IMUserConfig userConfig;
        @Nullable IMBugCollectConfig bugCollectConfig;
        @Nullable IMConversationConfig conversationConfig;
        @Nullable IMBizActionConfig bizActionConfig;
        @Nullable IMSettingPageConfig settingPageConfig;
        @Nullable IMConnectionConfig connectionConfig;
        @Nullable IMNotificationCheckConfig notificationCheckConfig;
        @NonNull String appKey;
        @NonNull String appSecret;

        @ZIMAppSource int appSource;
        int themeRes;

        public Builder(@ZIMAppSource int appSource,
                       @NonNull IMUserConfig userConfig,
                       @NonNull String appKey) {
            this.userConfig = userConfig;
            this.appKey = appKey;
            this.appSource = appSource;
        }

        /**
         * Each setter overwrites any earlier value for its field and returns this so calls can be
         * chained.
         */
        public Builder setConversationConfig(@NonNull IMConversationConfig conversationConfig) {
            this.conversationConfig = conversationConfig;
            return this;
        }

        public Builder setConnectionConfig(@Nullable IMConnectionConfig connectionConfig) {
            this.connectionConfig = connectionConfig;
            return this;
        }

        public Builder setBugCollectConfig(@Nullable IMBugCollectConfig bugCollectConfig) {
            this.bugCollectConfig = bugCollectConfig;
            return this;
        }

        public Builder setBizActionConfig(@Nullable IMBizActionConfig bizActionConfig) {
            this.bizActionConfig = bizActionConfig;
            return this;
        }

        public Builder setNotificationCheckConfig(@Nullable IMNotificationCheckConfig notificationCheckConfig) {
            this.notificationCheckConfig = notificationCheckConfig;
            return this;
        }

        /**
         * appSecret, settingPageConfig and themeRes have no setter here, so build copies whatever
         * these package-visible fields hold, which is null or 0 by default. Each call returns a
         * new config that points to the same hook objects as the builder.
         */
        public ZanIMConfig build() {
            ZanIMConfig c = new ZanIMConfig();
            c.settingPageConfig = this.settingPageConfig;
            c.appKey = this.appKey;
            c.appSecret = this.appSecret;
            c.appSource = this.appSource;
            c.userConfig = this.userConfig;
            c.conversationConfig = this.conversationConfig;
            c.connectionConfig = this.connectionConfig;
            c.bugCollectConfig = this.bugCollectConfig;
            c.bizActionConfig = this.bizActionConfig;
            c.themeRes = this.themeRes;
            c.notificationCheckConfig = this.notificationCheckConfig;

            return c;
        }
    }
}
