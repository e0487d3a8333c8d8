/*
 * Carries the topic list data in response, a nullable var that callers must null-check.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class TopicListResponse : BaseResponse() {
    var response: TopicListData? = null
}
