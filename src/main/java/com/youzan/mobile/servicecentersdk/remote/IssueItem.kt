package com.youzan.mobile.servicecentersdk.remote

import android.support.annotation.Keep

/**
 * One requirement (issue) the shop has raised, as the issue list gives it.
 */
@Keep
class IssueItem {
    var issueId: Long = 0
    var title: String? = null
    var description: String? = null
    var creatorName: String? = null
    /** "yyyy-MM-dd HH:mm:ss" */
    var createdAt: String? = null
    var statusCode: Int = 0
    var statusName: String? = null
    /** 0 = read; otherwise there is news the shop has not seen. */
    var readStatus: Int = 0
    var planReleaseTime: String? = null
    var milestoneRelease: String? = null
    var refuseComment: String? = null
}
