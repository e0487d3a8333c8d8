/*
 * Holds a collection status flag and a comment count.
 */
package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

@Keep
data class CommentNumResponseData(
    var collectionStatus: Boolean,
    var commentNum: Long
)
