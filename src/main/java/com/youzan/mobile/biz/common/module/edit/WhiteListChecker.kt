/*
 * Pulls the in-whitelist flag from the category whitelist response. A null whiteList field throws
 * at the non-null assertion.
 */
package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.biz.wsc.api.response.GetCategoryWhiteListResponse
import io.reactivex.functions.Function

internal object WhiteListChecker : Function<GetCategoryWhiteListResponse, Boolean> {
    override fun apply(wlr: GetCategoryWhiteListResponse): Boolean
            = wlr.whiteList!!.inWhiteList
}
