package com.dornevik.kdt.medium.net;

import com.dornevik.kdt.medium.utils.UrlUtils;

/**
 * Mutable builder: every call rewrites the same instance, so a shared Urls is changed for all
 * holders.
 */
public class Urls {

    private String url;

    private Urls(String url) {
        this.url = url;
    }

    public static Urls of(String url) {
        return new Urls(url);
    }

    public Urls append(String component) {
        // Plain concatenation; no separator is added, so the caller supplies any slash.
        url += component;
        return this;
    }

    public Urls addAuthParams() {
        url = UrlUtils.addAuthParams(url);
        return this;
    }

    /**
     * The value passes through String.valueOf, so a null value becomes the text "null".
     */
    public Urls addQueryParam(String key, Object value) {
        url = UrlUtils.addQueryParam(url, key, String.valueOf(value));
        return this;
    }

    public Urls addKdtId() {
        url = UrlUtils.addKdtId(url);
        return this;
    }

    public String get() {
        return url;
    }

}
