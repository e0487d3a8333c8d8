/*
 * Wraps a nullable Success payload read by fastjson from the "response" JSON key.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class Success2Response(
    @JSONField(name = "response")
    var response: Success?
) : BaseResponse()
