/*
 * Holds only whether the content request succeeded.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class CommentResponseData(
    var isSuccess: Boolean
)
