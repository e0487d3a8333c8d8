/*
 * Turns a server action's detail URL into the request URL, passing it through UrlUtils helpers
 * chosen by the action's required keys.
 */
package com.dornevik.kdt.business.trade.utils

import com.dornevik.kdt.core.remote.action.ServerActionParameter
import com.dornevik.kdt.core.utils.ListUtils
import com.dornevik.kdt.medium.utils.UrlUtils

class OrderServiceUtils {
    companion object {
        /**
         * 包装服务端需要的url格式
         * @param param URI & QUERY
         */
        fun buildAuthUrl(param: ServerActionParameter): String {
            var url = param.detailUrl

            // Empty required keys return the detail URL as is; the kdt_id step runs first, so
            // withAuth gets its output.
            if (ListUtils.isNotEmpty(param.requiredKeys)) {
                if (param.requiredKeys.contains("kdt_id")) {
                    url = UrlUtils.addKdtId(url)
                }
                if (param.requiredKeys.contains("access_token") ||
                        param.requiredKeys.contains("token")) {
                    url = UrlUtils.withAuth(url)
                }
            }
            return url
        }
    }
}
