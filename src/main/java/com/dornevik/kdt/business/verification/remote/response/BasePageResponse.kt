/*
 * Generic page body holding a possibly null item list and a total count.
 */
package com.dornevik.kdt.business.verification.remote.response

import android.support.annotation.Keep

@Keep
open class BasePageResponse<T> {
    var list: List<T>? = null
    var total: Int = 0
}
