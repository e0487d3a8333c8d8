/*
 * Response envelope whose nullable payload carries the available benefit cards list.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class BenefitCardAvailableListResponse(var response: BenefitCardAvailableListData? = null) : BaseResponse()
