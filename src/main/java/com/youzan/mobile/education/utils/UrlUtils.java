/*
 * Appends query parameters to URLs, chiefly the signed-in account's access token and an oauth
 * token type. Keys that already exist are not added again, and any "#" fragment is kept at the
 * end. appendAuthParams runs the token step and then the token-type step. Both go through
 * appendQueryParam, which checks the existing query with hasQueryKey.
 */
package com.youzan.mobile.education.utils;

import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.education.utils.math.StringUtils;

public class UrlUtils {

    /**
     * Receives the URL to open; UrlUtils$1 implements it.
     */
    public interface UrlCallback {
        void onRequested(String redirectUrl);
    }

    public static String appendAccessToken(String originalUrl) {
        // The token is read from the account store on every call. If it is empty, the URL is
        // returned unchanged.
        return appendQueryParam(originalUrl, "access_token", ZanAccount.services()
                .accountStore()
                .token());
    }


    public static String appendAuthParams(String url) {
        // Example: "p" becomes "p?access_token=T&access_token_type=oauth".
        String realUrl = appendAccessToken(url);
        realUrl = appendTokenTypeParam(realUrl);
        return realUrl;
    }


    /**
     * 追加 access_token_type=oauth 参数
     */
    public static String appendTokenTypeParam(String url) {
        return appendQueryParam(url, "access_token_type", "oauth");
    }


    /**
     * 拼接query参数，保持对 url 的幂等性: 已存在的参数不再拼接, 对含#号的url处理方式是保持其原意。
     */
    public static String appendQueryParam(String url, String key, String value) {
        // An empty or null url yields an empty string, never null.
        if (StringUtils.isEmpty(url)) {
            return "";
        }

        // A missing key or value leaves the url unchanged. Values are appended without URL
        // encoding.
        if (StringUtils.isEmpty(key) || StringUtils.isEmpty(value)) {
            return url;
        }

        String hashParams = "";
        // The fragment starts at the first "#" and is held aside, so the new parameter lands in
        // the query rather than inside the fragment. Example: "p?a=1#x" with b=2 gives
        // "p?a=1&b=2#x".
        if (url.contains("#")) {
            hashParams = url.substring(url.indexOf("#"));
            url = url.substring(0, url.indexOf("#"));
        }

        int indexOfQuestionMark = url.indexOf("?");

        if (-1 == indexOfQuestionMark) {
            url += "?" + key + "=" + value;
        } else if (!hasQueryKey(url.substring(indexOfQuestionMark + 1), key)) {
            url += "&" + key + "=" + value;
        }

        return url += hashParams;

    }


    /**
     * Matches whole parameter names. In "a=1&ab=2", key "ab" matches only the second pair. A bare
     * "flag" with no "=" counts as the name "flag". The comparison is exact and case-sensitive,
     * with no decoding.
     */
    private static boolean hasQueryKey(String query, String key) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq == -1 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                return true;
            }
        }
        return false;
    }


}
