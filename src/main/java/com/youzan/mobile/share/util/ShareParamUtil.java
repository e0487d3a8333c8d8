/*
 * Exposes fixed sharing settings, a share count of three and URL shortening switched on, with no
 * setters.
 */
package com.youzan.mobile.share.util;

public class ShareParamUtil {
    private static int shareCount = 3;

    /**
     * 是否短链接
     */
    private static boolean urlShortenEnabled = true;

    public static int getShareCount() {
        return shareCount;
    }

    public static boolean isUrlShortenEnabled() {
        return urlShortenEnabled;
    }
}
