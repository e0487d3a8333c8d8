/*
 * Server response whose payload stays an untyped Gson JsonObject for callers to read.
 */
package com.youzan.mobile.notice.frontend.setting

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

data class StudySettingResponse(
        @SerializedName("response")
        val response: JsonObject
) : BaseResponse()
