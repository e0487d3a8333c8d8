/*
 * Lets the host app choose the connection mode, HTTP client and server URL.
 */
package com.youzan.mobile.zanim.config;

import android.support.annotation.Nullable;

import okhttp3.OkHttpClient;

public interface IMConnectionConfig {
    int getConnectionMode();

    OkHttpClient getHttpClient();

    @Nullable String getServerUrl();
}
