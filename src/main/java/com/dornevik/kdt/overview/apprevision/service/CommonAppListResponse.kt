/*
 * Extends BaseResponse with the common app list payload; response stays null until set, so readers
 * must null-check it.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 通用应用列表response
 */
@Keep
class CommonAppListResponse : BaseResponse() {

    var response: Response? = null
}
