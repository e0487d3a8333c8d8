/*
 * Response wrapper that adds a nullable CanRefundGiftData payload to the BaseResponse fields.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class CanRefundGiftResponse(
        var response: CanRefundGiftData?
) : BaseResponse()
