/*
 * Adapts a short-URL result to UrlUtils.UrlCallback. A shortened URL is passed on, and on failure
 * the stored original URL is passed instead. Both fields must be set before either method runs.
 */
package com.youzan.mobile.education.utils;

import com.youzan.mobile.share.remote.ShortUrls;

final class UrlUtils$1 implements ShortUrls.UrlShortCallback {
    UrlUtils.UrlCallback callback;
    String originalUrl;

    @Override
    public void onSuccess(String shortUrl) {
        this.callback.onRequested(shortUrl);
    }

    @Override
    public void onFailure() {
        this.callback.onRequested(this.originalUrl);
    }
}
