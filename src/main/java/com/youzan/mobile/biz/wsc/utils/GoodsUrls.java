/*
 * Builds the footer page URL by appending a fixed path and a feature_type query to the wap base
 * URL from URLHelper.
 */
package com.youzan.mobile.biz.wsc.utils;

import com.youzan.mobile.biz.wsc.net.URLHelper;

public class GoodsUrls {
    public static String getFooterUrl(){
        return  URLHelper.Youzan.getWapUrl() + "/v2/feature/uqijo342?feature_type=nohead_footer";
    }
}
