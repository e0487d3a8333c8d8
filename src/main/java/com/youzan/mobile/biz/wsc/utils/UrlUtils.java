package com.youzan.mobile.biz.wsc.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.youzan.mobile.biz.wsc.module.account.AccountsManager;

/**
 * Query-parameter helpers of the goods module's page URLs.
 */
public class UrlUtils {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String ACCESS_TOKEN_TYPE = "access_token_type";

    /**
     * Adds key=value to the query, before any fragment; the value is encoded. An empty url or key
     * leaves the url as it is.
     */
    public static String appendParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter(key, value == null ? "" : value).build().toString();
    }

    /**
     * Adds the signed-in account's token and access_token_type=oauth.
     */
    public static String appendAuth(String url) {
        String token = AccountsManager.getToken();
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        return appendParam(appendParam(url, ACCESS_TOKEN, token), ACCESS_TOKEN_TYPE, "oauth");
    }
}
