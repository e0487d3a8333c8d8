/*
 * A list of topics with a count, where isError defaults to false for a normal result.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class TopicListData(val data: List<TopicEntity>,
                         val count: Int,
                         val isError: Boolean = false,
                         val errMsg: String = "") {
}
