/*
 * Declares an interface for a BigDecimal min and max range, a nullable digit count, and reset and
 * change hooks.
 */
package com.youzan.wantui.util.inputfilter

import java.math.BigDecimal

/**
 * @Description: 数值范围相关属性接口
 */
interface IBigDecimalRange {

    fun resetRange()

    fun notifyRangeChanged()

    fun getDigitsAfterZero(): Int?

    fun getMinValue(): BigDecimal?

    fun getMaxValue(): BigDecimal?

}
