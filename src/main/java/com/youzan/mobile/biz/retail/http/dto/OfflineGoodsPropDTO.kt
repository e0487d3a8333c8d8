/*
 * Pairs one goods property's id and name with its value list, held as Long numbers.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class OfflineGoodsPropDTO(
        // 属性Id
        var propId: Long? = null,
        // 属性名称
        var propName: String? = null,
        // 属性值列表
        var textList: List<Long>? = null
)
