package com.youzan.mobile.servicecentersdk.remote

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class IssuePermResponse : BaseResponse() {
    var response: IssuePerm? = null

    /** Whether the signed-in staff member may raise requirements. */
    @Keep
    class IssuePerm {
        var hasPermission: Boolean = false
    }
}
