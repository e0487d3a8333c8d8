/*
 * Holds the OAuth gateway base URL, built once by formatting a host into it.
 */
package com.youzan.mobile.biz.retail.common.http;

/**
 * Http请求工具
 */
public class HttpUtil {
    public static final String oauthEntryUrl = String.format("%s/gw/oauthentry/", "https://shop.example");
}
