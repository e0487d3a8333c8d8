/*
 * Response model of the all-apps entry's ump tag: type, authority point, click type and tag info,
 * each nullable. response stays null when the body carries none.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/**
 * "全部"入口的ump标签信息
 */
@Keep
class AllAppUmpTagResponse : BaseResponse() {
    var response: AllAppUmpTag? = null

    @Keep
    class AllAppUmpTag(
        var type: String?,
        var authorityPoint: String?,
        var clickType: String?,
        var umpTagInfo: UmpTagInfoDTO?
    )
}
