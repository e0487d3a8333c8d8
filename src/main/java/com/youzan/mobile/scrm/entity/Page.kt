/*
 * Paging state: page size, page index and total item count, all zero by default.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class Page(
        var pageSize: Int = 0,
        var page: Int = 0,
        var totalCount: Long = 0L
)
