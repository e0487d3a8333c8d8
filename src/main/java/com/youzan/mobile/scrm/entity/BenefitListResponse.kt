/*
 * Response envelope for a page of benefits, with a payload declared non-null.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class BenefitListResponse(var response: BenefitListData) : BaseResponse()
