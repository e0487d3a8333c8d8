/*
 * Holds URL lookups; CDN.getUrl returns the fixed upload host QiNiuTask uses.
 */
package com.youzan.mobile.education.weex.lib.qiniu.task;

public class URLHelper {

    public static final class Youzan {

    }

    public static final class CDN {
        public static String getUrl() {
            return "https://upload.qbox.me";
        }

    }

}
