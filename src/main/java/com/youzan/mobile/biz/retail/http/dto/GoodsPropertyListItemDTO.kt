/*
 * Summary row for a goods property list, carrying the id, name, goods count and edit flag, all
 * nullable.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class GoodsPropertyListItemDTO(
    var goodsCount: Long? = null,
    var kdtId: Long? = null,
    var isEdit: Boolean? = null,
    var id: Long? = null,
    var propName: String? = null

)
