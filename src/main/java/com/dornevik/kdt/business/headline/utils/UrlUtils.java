package com.dornevik.kdt.business.headline.utils;

import android.text.TextUtils;

public class UrlUtils {

    /**
     * 添加或替换参数
     */
    public static String appendOrUpdateParam(String url, String paramName, String paramVale) {
        // Appends only when the name has no "name=" yet; an empty url goes to replaceQueryParam
        // and comes back unchanged.
        if (!TextUtils.isEmpty(url) && !url.contains(paramName + "=")) {

            return url + (url.contains("?") ? "&" : "?") + paramName + "=" + paramVale;
        } else {
            return replaceQueryParam(url, paramName, paramVale);
        }
    }

    /**
     * 修改参数的值。
     */
    public static String replaceQueryParam(String url, String paramName, String newValue) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(newValue)) {
            // paramName is used as a regex, so special characters in it change what matches; every
            // occurrence is replaced, and an empty newValue leaves the url untouched.
            return url.replaceAll("(" + paramName + "=[^&]*)", paramName + "=" + newValue);
        }
        return url;
    }
}
