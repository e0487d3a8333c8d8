/*
 * Carries the boolean result that the common-app save and tag-status requests return.
 */
package com.dornevik.kdt.overview.apprevision.service

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 应用列表接口的布尔结果
 */
@Keep
class AppBooleanResponse : BaseResponse() {
    /**
     * Read by callers of editCommonAppList and setAppTagStatus as the outcome of the request.
     */
    var response: Boolean = false
}
