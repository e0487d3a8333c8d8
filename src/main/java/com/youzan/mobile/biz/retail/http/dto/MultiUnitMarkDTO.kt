/*
 * Holds a unit's name, type and scale strategy, each nullable and defaulting to null.
 */
package com.youzan.mobile.biz.retail.http.dto

import android.support.annotation.Keep

@Keep
data class MultiUnitMarkDTO(
        var unitName: String? = null,
        var unitType: Int? = null,
        var unitStrategy: Int? = null // 刻度策略（价格策略）; 1:最小计量刻度的倍数; 2:任意刻度单位
)
