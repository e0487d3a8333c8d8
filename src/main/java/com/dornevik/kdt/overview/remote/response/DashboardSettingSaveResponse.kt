/*
 * Response wrapper for the save call. Read response?.isSuccess, because both the payload and its
 * flag are nullable.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class DashboardSettingSaveResponse(): BaseResponse() {
    var response: DashboardSettingSaveDataBean ?= null
}
