package com.youzan.mobile.education.api.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/** A call whose answer is a plain true/false. */
@Keep
class CommonBooleanResponse : BaseResponse() {
    var response: Boolean = false
}
