/*
 * Builds two page URLs on the H5 base URL, one for sharing and one for the report; only the report
 * URL adds the common parameters.
 */
package com.dornevik.kdt.business.data.utils;

import com.dornevik.kdt.core.net.URLHelper;
import com.dornevik.kdt.medium.net.Urls;

public class DataUrls {

    private static final String baseUrl = URLHelper.Youzan.getH5Url();

    public static String getShareUrl() {
        return Urls.create(baseUrl).path("/v2/stats/dcreport/share").build();
    }

    public static String getReportUrl() {
        return Urls.create(baseUrl).path("/v2/kdtapp/dcreport").withCommonParams().build();
    }
}
