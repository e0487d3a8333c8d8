/*
 * Wraps a SolutionDetailData payload that callers can only read; it starts as null.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.youzan.mobile.remote.response.BaseResponse

@Keep
class SolutionDetailResponse : BaseResponse() {

    var response: SolutionDetailData? = null
        private set
}
