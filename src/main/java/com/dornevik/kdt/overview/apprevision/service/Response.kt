/*
 * Payload of CommonAppListResponse: the cmpList entries plus integer platform, showType and
 * isLiveShop values, all nullable.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep

@Keep
data class Response(
    var cmpList: MutableList<CmpItem>?,
    var platform: Int?,
    var showType: Int?,
    var isLiveShop: Int?
)
