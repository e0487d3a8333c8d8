/*
 * Groups fixed endpoint URLs. CDN returns the upload host that QiNiuTask uses, and Youzan is
 * empty.
 */
package com.youzan.mobile.servicecentersdk.lib.qiniu.task;

public class URLHelper {

    public final static class CDN {

        public static String getUrl() {
            return "https://upload.qbox.me";
        }

    }

    public final static class Youzan {

    }

}
