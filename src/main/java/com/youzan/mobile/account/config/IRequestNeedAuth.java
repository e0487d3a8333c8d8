/*
 * Decides for each outgoing OkHttp request whether an access token is attached.
 */
package com.youzan.mobile.account.config;

import okhttp3.Request;

public interface IRequestNeedAuth {
    boolean appendTokenQueryParameters(Request request);
}
