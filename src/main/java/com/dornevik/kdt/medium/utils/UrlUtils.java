package com.dornevik.kdt.medium.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dornevik.kdt.medium.account.AccountsManager;
import com.dornevik.kdt.medium.shop.ShopManager;
import com.youzan.mobile.share.remote.ShortUrls;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Url helpers: the session's OAuth parameters (access_token, access_token_type=oauth), the shop's
 * kdt_id, query parameters kept before the "#" fragment, image thumbnails and short links.
 */
public class UrlUtils {

    public static final String ACCESS_TOKEN = "access_token";
    public static final String ACCESS_TOKEN_TYPE = "access_token_type";
    public static final String KDT_ID = "kdt_id";

    /**
     * Thumbnail suffix of the image CDN.
     */
    public static final String SMALL_IMAGE_SUFFIX = "!160x160.jpg";

    public interface UrlCallback {
        /**
         * The short link, or the original url when shortening failed.
         */
        void onRequested(String url);
    }

    public interface ShortUrlCallback {
        /**
         * The short link, or the original url when shortening failed.
         */
        void onResult(String url);
    }

    // ------------------------------------------------------------------ parameters

    /**
     * Adds key=value before the fragment, unless the query already names the key. An empty url
     * gives ""; an empty key or value leaves the url as it is.
     */
    public static String appendQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        int question = url.indexOf('?');
        if (question < 0) {
            url += "?" + key + "=" + value;
        } else if (!hasParam(url.substring(question + 1), key)) {
            url += (url.endsWith("?") || url.endsWith("&") ? "" : "&") + key + "=" + value;
        }
        return url + fragment;
    }

    public static String addQueryParam(String url, String key, String value) {
        return appendQueryParam(url, key, value);
    }

    public static String addParam(String url, String key, String value) {
        return appendQueryParam(url, key, value);
    }

    /**
     * Adds the parameter, or sets its value when the url already has it.
     */
    public static String appendOrUpdateParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String fragment = "";
        String base = url;
        int hash = base.indexOf('#');
        if (hash >= 0) {
            fragment = base.substring(hash);
            base = base.substring(0, hash);
        }
        int question = base.indexOf('?');
        if (question >= 0 && hasParam(base.substring(question + 1), key)) {
            String v = value == null ? "" : value;
            Matcher m = Pattern.compile("([?&])" + Pattern.quote(key) + "=[^&]*").matcher(base);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + key + "=" + v));
            }
            m.appendTail(sb);
            return sb.toString() + fragment;
        }
        return appendQueryParam(url, key, value);
    }

    private static boolean hasParam(String query, String key) {
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(name)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ session

    /**
     * Adds the session's token, when there is one.
     */
    public static String addAccessToken(String url) {
        return appendQueryParam(url, ACCESS_TOKEN, AccountsManager.getToken());
    }

    public static String appendAccessToken(String url) {
        return addAccessToken(url);
    }

    public static String urlAddAccessToken(String url) {
        return addAccessToken(url);
    }

    /**
     * Adds the token and access_token_type=oauth.
     */
    public static String addAuthParams(String url) {
        return appendQueryParam(addAccessToken(url), ACCESS_TOKEN_TYPE, "oauth");
    }

    public static String withAuth(String url) {
        return addAuthParams(url);
    }

    public static String withAuthParams(String url) {
        return addAuthParams(url);
    }

    public static String appendAccessTokenWithType(String url) {
        return addAuthParams(url);
    }

    public static String urlAddAccessTokenAndAccessTokenType(String url) {
        return addAuthParams(url);
    }

    /**
     * Puts the session's current token in place of the one the url carries (or adds it).
     */
    public static String replaceAccessToken(String url) {
        String token = AccountsManager.getToken();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(token)) {
            return url;
        }
        return appendOrUpdateParam(url, ACCESS_TOKEN, token);
    }

    /**
     * Adds the current shop's kdt_id, when a shop is chosen.
     */
    public static String addKdtId(String url) {
        long kdtId = ShopManager.getKdtId();
        if (kdtId <= 0L) {
            return url;
        }
        return appendQueryParam(url, KDT_ID, String.valueOf(kdtId));
    }

    public static String appendKdtId(String url) {
        return addKdtId(url);
    }

    public static String urlAddKdtId(String url) {
        return addKdtId(url);
    }

    // ------------------------------------------------------------------ forms

    /**
     * A scheme-relative url ("//host/path") gets https; null gives "".
     */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        url = url.trim();
        if (url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    /**
     * Like normalizeUrl, and a url without any scheme ("host/path") gets https://.
     */
    public static String formatUrl(String url) {
        url = normalizeUrl(url);
        if (url.length() == 0) {
            return url;
        }
        if (Uri.parse(url).getScheme() == null) {
            return "https://" + url;
        }
        return url;
    }

    /**
     * The CDN thumbnail of an image; empty urls and urls already carrying a size stay as they are.
     */
    public static String toThumbnailUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        url = normalizeUrl(url);
        if (url.contains("!") || url.contains("imageView2") || url.contains("?")) {
            return url;
        }
        return url + SMALL_IMAGE_SUFFIX;
    }

    public static String smallify(String url) {
        return toThumbnailUrl(url);
    }

    // ------------------------------------------------------------------ short links

    /**
     * Asks the short-link service; the callback gets the original url on failure.
     */
    public static void shortenUrl(Context context, final String url, final UrlCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onRequested(url);
            }
            return;
        }
        ShortUrls.shortenUrl(context, url, new ShortUrls.UrlShortCallback() {
            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onRequested(url);
                }
            }

            @Override
            public void onSuccess(String shortenUrl) {
                if (callback != null) {
                    callback.onRequested(TextUtils.isEmpty(shortenUrl) ? url : shortenUrl);
                }
            }
        });
    }

    public static void getShortUrl(Context context, String url, final ShortUrlCallback callback) {
        shortenUrl(context, url, new UrlCallback() {
            @Override
            public void onRequested(String shortUrl) {
                if (callback != null) {
                    callback.onResult(shortUrl);
                }
            }
        });
    }
}
