/*
 * Wraps a RecommendListData payload in a BaseResponse; the payload stays null until it is
 * assigned.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class RecommendListResponse : BaseResponse() {

    var response: RecommendListData? = null
}
