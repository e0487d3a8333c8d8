/*
 * Response envelope extending BaseResponse. Both Gson and fastjson read its response field from
 * the "response" key.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class PresentListResponse(
        @SerializedName("response")
        @JSONField(name = "response")
        var response: PresentListData
) : BaseResponse()
