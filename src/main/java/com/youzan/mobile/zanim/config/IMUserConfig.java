/*
 * Supplies the current user's id, role, profile, access token and device id, most of which may be
 * null.
 */
package com.youzan.mobile.zanim.config;

import android.support.annotation.Nullable;

import com.youzan.mobile.zanim.Role;

public interface IMUserConfig {
    @Nullable
    String getUserId();

    Role getRole();

    @Nullable
    String getNickname();

    @Nullable
    String getAvatarUrl();

    @Nullable
    String getAccessToken();

    @Nullable
    String getDeviceId();
}
