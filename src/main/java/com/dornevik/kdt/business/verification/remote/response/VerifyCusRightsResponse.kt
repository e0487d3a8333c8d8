package com.dornevik.kdt.business.verification.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * @desc Get verify customer list response
 */
data class VerifyCusRightsResponse(
        @SerializedName("response")
        var data: VerifyCusListResponse
) : BaseResponse()
