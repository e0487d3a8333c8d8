package com.youzan.mobile.wsc_live.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

/** Whether the setting was saved. */
@Keep
class LiveConfigUpdateResponse : BaseResponse() {
    var response: Boolean = false
}
