package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.youzan.mobile.remote.response.BaseResponse

/**
 * Customer-service reply whose payload sits under "response"; a failed call leaves it null and
 * fills BaseResponse's errorResponse instead.
 */
@Keep
open class CusBaseResponse<T> : BaseResponse() {
    @JSONField(name = "response")
    var response: T? = null
}
