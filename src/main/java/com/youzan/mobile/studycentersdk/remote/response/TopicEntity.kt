/*
 * Describes one topic with its cover, title, description, display status, display start time and
 * link, plus a mutable list of Material items that callers can change in place.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class TopicEntity(val cover: String,
                       val createdAt: Long,
                       val showMore: Boolean,
                       val description: String,
                       val displayStatus: Int,
                       val displayedStartAt: Long,
                       val id: Int,
                       val h5Url: String,
                       val list: MutableList<Material>,
                       val title: String,
                       val type: Int
) {
}
