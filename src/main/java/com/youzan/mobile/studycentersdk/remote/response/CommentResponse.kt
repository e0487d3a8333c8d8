/*
 * Carries CommentResponseData as response, read-only outside the class and null by default.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep
import com.youzan.mobile.remote.response.BaseResponse

@Keep
class CommentResponse : BaseResponse() {
    var response: CommentResponseData? = null
        private set
}
