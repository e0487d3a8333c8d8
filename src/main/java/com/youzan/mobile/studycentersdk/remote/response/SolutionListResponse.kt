/*
 * Wraps SolutionListData items; the list starts empty rather than null and cannot be reassigned.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class SolutionListResponse : BaseResponse() {

    val response: List<SolutionListData> = ArrayList()
}
