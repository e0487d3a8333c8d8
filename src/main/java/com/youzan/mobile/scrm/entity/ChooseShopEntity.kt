/*
 * One page of shops, with the total count, page number, page size and the page's entries.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

@Keep
data class ChooseShopEntity(
        var total: Int = 0,
        var page: Int = 0,
        var pageSize: Int = 0,
        var data: List<Shop>? = null
)
