/*
 * Decides that token query parameters are appended only for requests whose host is in the
 * application's token host list.
 */
package com.dornevik.kdt.business

import com.youzan.mobile.account.config.IRequestNeedAuth
import okhttp3.Request

object TokenAuthRequestFilter : IRequestNeedAuth {
    override fun appendTokenQueryParameters(request: Request?): Boolean {
        // The request must be non-null; null throws at the !!.
        return WSCApplicationLike.tokenHosts.contains(request!!.url().host())
    }
}
