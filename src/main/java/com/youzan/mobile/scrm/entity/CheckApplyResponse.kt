/*
 * Response wrapper that adds an Apply payload, read from the JSON field "response", to the
 * BaseResponse fields.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class CheckApplyResponse(
        @param:JSONField(name = "response") var response: Apply?) : BaseResponse()
