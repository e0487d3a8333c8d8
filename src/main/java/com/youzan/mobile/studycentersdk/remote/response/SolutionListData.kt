/*
 * One solution summary whose cloudApps, contentIds and topicIds are plain integer lists, unlike
 * the object lists in SolutionDetailData.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class SolutionListData(
        val cloudApps: List<Int>,
        val contentIds: List<Int>,
        val groupType: Int,
        val id: Int,
        val provider: Int,
        val title: String,
        val bg: String,
        val topicIds: List<Int>
)
