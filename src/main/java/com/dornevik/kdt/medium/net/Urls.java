package com.dornevik.kdt.medium.net;

import com.dornevik.kdt.medium.app.AppUtil;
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

    /** Same as {@link #of(String)}. */
    public static Urls from(String url) {
        return of(url);
    }

    /** Same as {@link #of(String)}. */
    public static Urls builder(String url) {
        return of(url);
    }

    /** Same as {@link #of(String)}. */
    public static Urls create(String url) {
        return of(url);
    }

    /** Same as {@link #append(String)}: the path (which may carry its own query) is added as it is. */
    public Urls appendPath(String path) {
        return append(path);
    }

    /** Same as {@link #append(String)}. */
    public Urls path(String path) {
        return append(path);
    }

    /**
     * The parameters every page of the shop's web app reads: the session (access_token and its
     * type) and the current shop's kdt_id.
     */
    public Urls addCommonParams() {
        return addAuthParams().addKdtId();
    }

    /** Same as {@link #addCommonParams()}. */
    public Urls appendCommonParams() {
        return addCommonParams();
    }

    /** Same as {@link #addCommonParams()}. */
    public Urls withCommonParams() {
        return addCommonParams();
    }

    /** Tells the page which app opened it: the platform and the app's version. */
    public Urls addAppParams() {
        url = UrlUtils.addQueryParam(url, "platform", "android");
        url = UrlUtils.addQueryParam(url, "app_version", AppUtil.getVersionName());
        return this;
    }

    /** Same as {@link #addAppParams()}. */
    public Urls appendDefaultParams() {
        return addAppParams();
    }

    /** Same as {@link #addQueryParam(String, Object)}. */
    public Urls appendParam(String key, Object value) {
        return addQueryParam(key, value);
    }

    /** Adds the session's access_token only. */
    public Urls withToken() {
        url = UrlUtils.addAccessToken(url);
        return this;
    }

    /** Same as {@link #addKdtId()}. */
    public Urls withKdtId() {
        return addKdtId();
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

    /** Same as {@link #get()}. */
    public String build() {
        return get();
    }

}
