/*
 * Issue-list reply: one page of issues in response.list, alongside the total the server reports.
 */
package com.youzan.mobile.servicecentersdk.remote

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class IssueListResponse : BaseResponse() {
    var response: IssueListData? = null

    @Keep
    class IssueListData {
        var list: List<IssueItem>? = null
        var total: Int = 0
    }
}
