package com.dornevik.kdt.business.verification.remote.response

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

/**
 * 查券类型列表
 */
data class VerifyTypeListResponse(
    @SerializedName("response")
    var data: VerifyTypeResponse
) : BaseResponse()
