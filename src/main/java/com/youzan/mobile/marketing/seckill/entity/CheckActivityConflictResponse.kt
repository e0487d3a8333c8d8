/*
 * Response envelope carrying the outcome of a seckill activity conflict check.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class CheckActivityConflictResponse(
        var response: CheckConflictRes) : BaseResponse()
