/*
 * Groups fixed base URLs into two nested holders, one for CDN and upload hosts and one for H5 and
 * WAP page hosts; each getter returns a constant string.
 */
package com.youzan.mobile.biz.wsc.net;

public class URLHelper {

    public static final class CDN {
        public static String getCdnUrl() {
            return "https://cdn.shop.example";
        }

        public static String getQiniuUploadUrl() {
            return "https://upload.qbox.me";
        }
    }

    public static final class Youzan {

        public static String getH5Url() {
            return "https://h5.shop.example";
        }

        public static String getWapUrl() {
            return "https://wap.shop.example";
        }
    }


}
