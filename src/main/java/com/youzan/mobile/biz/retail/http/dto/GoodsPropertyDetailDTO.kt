/*
 * Holds one goods property from an HTTP response, with its text options in textModels; every field
 * is nullable and defaults to null, and @Keep preserves the names for reflective JSON parsing.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class GoodsPropertyDetailDTO(
    var textModels: MutableList<TextModelsItemDTO>? = null,
    var goodsCount: Long? = null,
    var isUmp: Boolean? = null,
    var kdtId: Long? = null,
    var isEdit: Boolean? = null,
    var isMultiple: Boolean? = null,
    var id: Long? = null,
    var propName: String? = null,
    var isNecessary: Boolean? = null,
    var isDelete: Boolean? = null,
    var updatedAt: Long? = null
)
