/*
 * Gson reply envelope whose "response" field carries a FansBehaviorDetailData page on top of
 * BaseResponse.
 */
package com.dornevik.kdt.business.user.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class FansBehaviorDetailResponse(
    val response: FansBehaviorDetailData
) : BaseResponse()
