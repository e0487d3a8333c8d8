/*
 * Builds forum page addresses on the BBS host, which is read once from URLHelper when the class
 * loads. Each getter hands a fixed path and its own query to buildUrl.
 */
package com.dornevik.kdt.medium.remote.url;

import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.net.Urls;

public class BbsUrl {
    private static String baseUrl = URLHelper.getBbsUrl();

    /**
     * Appends part as a path, adds the common and then the app parameters, and returns the built
     * string.
     */
    public static String buildUrl(String part) {
        return Urls.of(baseUrl).appendPath(part).addCommonParams().addAppParams().build();
    }

    public static String getForumListUrl() {
        return buildUrl("/forum.php?mod=forumdisplay&fid=77");
    }

    public static String getFirstThreadUrl() {
        return buildUrl("/forum.php?mod=viewthread&tid=37785");
    }

    public static String getSecondThreadUrl() {
        return buildUrl("/forum.php?mod=viewthread&tid=8131");
    }

    public static String getPagedThreadUrl() {
        return buildUrl("/forum.php?mod=viewthread&tid=240451&extra=page%3D1&mobile=2");
    }

    public static String getFeaturedThreadUrl() {
        return buildUrl("/forum.php?mod=viewthread&tid=107344");
    }

}
