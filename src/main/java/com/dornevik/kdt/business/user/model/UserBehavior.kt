/*
 * A data record for one logged user action; content, duration, linkText and url can be reassigned,
 * and the rest are fixed.
 */
package com.dornevik.kdt.business.user.model

import android.support.annotation.Keep

@Keep
data class UserBehavior(var content: String?,
                        var duration: String?,
                        var linkText: String?,
                        var url: String?,
                        val logTime: Long,
                        val price: String?,
                        val num: Int)
