/*
 * Carries a non-null Boolean outcome that fastjson maps from the "response" JSON key.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class SuccessResponse(
    @JSONField(name = "response")
    var response: Boolean
) : BaseResponse()
