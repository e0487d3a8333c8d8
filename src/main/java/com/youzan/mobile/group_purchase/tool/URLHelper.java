package com.youzan.mobile.group_purchase.tool;

public class URLHelper {
    /**
     * for server url show
     */
    public static final class Youzan {

    }

    /**
     * for qiniu cdn show
     */
    public static final class CDN {
        /**
         * Fixed endpoint for CDN uploads, returned on every call.
         */
        public static String getUploadUrl() {
            return "https://upload.qbox.me";
        }
    }
}
