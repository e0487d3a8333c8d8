/*
 * Produces a shortened share URL through ShortUrls when shortening is enabled, and appends an
 * app_share query parameter to a URL. requestShortUrl reports through the callback in every case:
 * the short URL on success, and the original URL on failure or when shortening is off.
 */
package com.youzan.mobile.share.util;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.mobile.share.remote.ShortUrls;

public class UrlUtil {
    /**
     * The callback may run later from ShortUrls or immediately on the calling thread when
     * shortening is disabled, so callers must handle both.
     */
    public static void requestShortUrl(Context context, final String url, final UrlCallback callback) {
        if (ShareParamUtil.isUrlShortenEnabled()) {
            ShortUrls.shortenUrl(context, url, new ShortUrls.UrlShortCallback() {
                @Override
                public void onSuccess(String shortUrl) {
                    callback.onRequested(shortUrl);
                }

                @Override
                public void onFailure() {
                    callback.onRequested(url);
                }
            });
        } else {
            callback.onRequested(url);
        }
    }

    /**
     * For example, "p" with appShare "1" becomes "p?app_share=1", and "p?x=2" becomes
     * "p?x=2&app_share=1". An empty URL yields an empty string.
     */
    public static String appendShareParam(String shareUrl, String appShare) {
        if (TextUtils.isEmpty(shareUrl))
            return "";
        if (TextUtils.isEmpty(appShare))
            return shareUrl;

        int begin = shareUrl.indexOf("?");
        if (-1 == begin)
            shareUrl += "?app_share=" + appShare;
        else if (-1 == shareUrl.indexOf("app_share", begin))
            shareUrl += "&app_share=" + appShare;
        return shareUrl;
    }

    public interface UrlCallback {
        void onRequested(String newUrl);
    }

}
