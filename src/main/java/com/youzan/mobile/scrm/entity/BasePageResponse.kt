package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/**
 * One page of a paged scrm list: the page's items (null when the payload has none) and the total
 * count over all pages.
 */
@Keep
open class BasePageResponse<T> {
    var items: List<T>? = null
    var total: Int = 0
}
