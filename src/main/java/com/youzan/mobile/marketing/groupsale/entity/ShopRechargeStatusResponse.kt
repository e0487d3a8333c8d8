/*
 * Wraps the shop recharge status DTO returned in the response field.
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class ShopRechargeStatusResponse(
        var response: ShopRechargeStatusDTO
) : BaseResponse()
