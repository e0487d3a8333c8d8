/*
 * Carries CommentNumResponseData as response; the setter is private, so callers can only read it.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CommentNumResponse : BaseResponse() {
    var response: CommentNumResponseData? = null
        private set
}
