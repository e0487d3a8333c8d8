/*
 * Supplies fixed web page addresses. The two detail methods return the same page with an access
 * token appended by UrlUtils. The feature method joins URLHelper's wap base with a fixed path and
 * adds no token.
 */
package com.dornevik.kdt.business.marketing.utils;

import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.utils.UrlUtils;

public class WapUrls {

    public static String getDetailUrl() {

        return UrlUtils.addAccessToken("https://h5.shop.example/appcms/detail.html?alias=26xqp1du93fpq");
    }

    public static String getDetailUrlAlias() {

        return UrlUtils.addAccessToken("https://h5.shop.example/appcms/detail.html?alias=26xqp1du93fpq");
    }

    public static String getFeatureUrl() {

        return URLHelper.Youzan.getWapUrl() + "/v2/feature/1fmuwf5m8?feature_type=nohead_footer ";
    }

}
