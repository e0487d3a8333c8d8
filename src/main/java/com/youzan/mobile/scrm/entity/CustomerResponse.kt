/*
 * Wraps a Customer payload under the JSON key response, mapped by fastjson, and the field is
 * non-null.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.youzan.mobile.remote.response.BaseResponse

@Keep
data class CustomerResponse(
        @JSONField(name = "response")
        var response: Customer
) : BaseResponse()
