/*
 * Detection overview body: a pending count, a visibility flag defaulting to true, and a nullable
 * result list.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class AssistantOverviewDataBean {

    var pendingCount: Int = 0

    var visible: Boolean = true

    var detectionResultList: List<AssistantOverviewDataItem>? = null
}
