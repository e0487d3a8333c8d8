/*
 * Response envelope carrying a single benefit card as its nullable payload.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class BenefitCardResponse(var response: BenefitCard?) : BaseResponse()
