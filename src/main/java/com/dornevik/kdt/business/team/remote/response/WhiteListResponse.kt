/*
 * Reply carrying a whitelist CheckResult in its response field.
 */
package com.dornevik.kdt.business.team.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class WhiteListResponse(
        val response: CheckResult
) : BaseResponse()
