/*
 * Gson model for one page of user behavior details, with a next-page flag and a number.
 */
package com.dornevik.kdt.business.user.remote.response

import android.support.annotation.Keep
import com.dornevik.kdt.business.user.model.UserBehavior

@Keep
data class FansBehaviorDetailData (
    var detailList: List<UserBehavior>?,
    var hasNext: Boolean,
    var number: Int
)
