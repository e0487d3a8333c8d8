package com.dornevik.kdt.business.headline.utils;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    /**
     * 添加或替换参数
     */
    public static String appendOrUpdateParam(String url, String paramName, String paramValue) {
        // Appends only when the url has no parameter of that name yet; an empty url goes to
        // replaceQueryParam and comes back unchanged.
        if (!TextUtils.isEmpty(url) && !Pattern.compile("[?&]" + Pattern.quote(paramName) + "=").matcher(url).find()) {

            return url + (url.contains("?") ? "&" : "?") + paramName + "=" + paramValue;
        } else {
            return replaceQueryParam(url, paramName, paramValue);
        }
    }

    /**
     * 修改参数的值。
     */
    public static String replaceQueryParam(String url, String paramName, String newValue) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(newValue)) {
            // every parameter of that name is replaced; an empty newValue leaves the url untouched.
            return url.replaceAll("([?&])" + Pattern.quote(paramName) + "=[^&]*",
                    "$1" + Matcher.quoteReplacement(paramName + "=" + newValue));
        }
        return url;
    }
}
