/*
 * Gson reply envelope carrying FansBehaviorData in its "response" field.
 */
package com.dornevik.kdt.business.user.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class FansBehaviorResponse(
        val response: FansBehaviorData
) : BaseResponse()
