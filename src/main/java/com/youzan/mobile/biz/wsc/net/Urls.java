/*
 * Builds a URL string fluently: each call rewrites the single string held by this same instance
 * and returns that instance, with parameter and auth additions delegated to UrlUtils. Reusing one
 * instance therefore carries earlier additions into later builds.
 */
package com.youzan.mobile.biz.wsc.net;

import com.youzan.mobile.biz.wsc.utils.UrlUtils;

public class Urls {

    private String url;

    private Urls(String url) {
        this.url = url;
    }

    public static Urls of(String url) {
        return new Urls(url);
    }

    public Urls append(String url) {
        this.url = this.url + url;
        return this;
    }

    public Urls addParam(String key, Object value) {
        // String.valueOf turns a null value into the text "null" rather than skipping the
        // parameter.
        this.url = UrlUtils.appendParam(this.url, key, String.valueOf(value));
        return this;
    }

    public Urls normalize() {
        this.url = UrlUtils.appendAuth(this.url);
        return this;
    }

    public String build() {
        return url;
    }
}
