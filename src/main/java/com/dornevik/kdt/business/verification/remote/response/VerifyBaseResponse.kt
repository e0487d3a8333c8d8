/*
 * Generic envelope extending BaseResponse with a status code, an optional message and a nullable
 * typed payload.
 */
package com.dornevik.kdt.business.verification.remote.response

import com.youzan.mobile.remote.response.BaseResponse

open class VerifyBaseResponse<T> : BaseResponse() {
    var code: Int = 0
    var message: String? = null
    var response: T? = null
}
