/*
 * Response envelope carrying a benefit card list payload that may be null.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class BenefitCardListResponse(var response: BenefitCardListData?) : BaseResponse()
