package com.youzan.mobile.education.api.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/** A call whose answer is one string. */
@Keep
class CommonStringResponse : BaseResponse() {
    var response: String? = null
}
