/*
 * Returns fixed HTTPS base URLs for the app's web hosts, grouped into general sites, shop hosts
 * under Youzan and CDN hosts. Every method returns a constant except getShopUrl, which builds a
 * per-shop host from its id, and getBaseUrl, which delegates to getYouzanUrl. None ends with a
 * slash, so appended paths must start with one.
 */
package com.dornevik.kdt.core.net;

public class URLHelper {

    public static String getBbsUrl() {
        return "https://bbs.shopapp.example";
    }

    public static String getWwwUrl() {
        return "https://www.shopapp.example";
    }

    public static String getJobUrl() {
        return "https://job.shopapp.example";
    }

    public static final class Youzan {

        public static String getWapUrl() {
            return "https://wap.shopapp.example";
        }

        public static String getYouzanUrl() {
            return "https://shopapp.example";
        }

        public static String getShopUrl(long kdtId) {
            return String.format("https://shop%d.shopapp.example", kdtId);
        }

        /** The main site; same as {@link #getYouzanUrl()}. */
        public static String getBaseUrl() {
            return getYouzanUrl();
        }

        public static String getH5Url() {
            return "https://h5.shopapp.example";
        }

        public static String getTradeUrl() {
            return "https://trade.legacyshop.example";
        }
    }

    public static final class CDN {
        public static String getStaticCdnUrl() {
            return "https://b.shopcdn.example";
        }

        public static String getImageCdnUrl() {
            return "https://img.shopcdn.example";
        }

        public static String getUploadCdnUrl() {
            return "https://upload.qbox.me";
        }
    }
}
