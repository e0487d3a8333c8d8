/*
 * Adds query parameters to a URL based on which parameter names appear in requestParams: kdt_id
 * first, then access_token together with access_token_type when either the access_token or token
 * name is listed.
 */
package com.dornevik.kdt.wsc.order.utils

import com.dornevik.kdt.wsc.order.utils.UrlUtils.ACCESS_TOKEN
import com.dornevik.kdt.wsc.order.utils.UrlUtils.KDT_ID
import com.dornevik.kdt.wsc.order.utils.UrlUtils.TOKEN

class OrderUrlUtils {
    companion object {
        fun buildUrl(originUrl: String, requestParams: List<String>): String {
            var url = originUrl
            // An empty list returns originUrl unchanged.
            if (requestParams.isNotEmpty()) {
                if (requestParams.contains(KDT_ID)) {
                    url = UrlUtils.urlAddKdtId(url)
                }
                // Either token name adds both access_token and access_token_type, since both go
                // through the same call.
                if (requestParams.contains(ACCESS_TOKEN) || requestParams.contains(TOKEN)) {
                    url = UrlUtils.appendAccessTokenWithType(url)
                }
            }
            return url
        }

    }
}
