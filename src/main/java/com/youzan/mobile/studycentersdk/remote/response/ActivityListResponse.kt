/*
 * Wraps ActivityListData as the response body; the body is null until it is set.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class ActivityListResponse : BaseResponse() {

    var response: ActivityListData? = null
}
