package com.youzan.mobile.servicecentersdk.remote

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class IssueNoticeResponse : BaseResponse() {
    var response: IssueNotice? = null

    /** The notice shown above the issue list: its text and the page it links to. */
    @Keep
    class IssueNotice {
        var noticeTitle: String? = null
        var noticeUrl: String? = null
    }
}
