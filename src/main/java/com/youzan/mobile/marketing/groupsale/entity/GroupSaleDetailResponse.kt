/*
 * Wraps the group sale detail returned in the response field.
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class GroupSaleDetailResponse(
        var response: GroupSaleDetailDTO
) : BaseResponse()
