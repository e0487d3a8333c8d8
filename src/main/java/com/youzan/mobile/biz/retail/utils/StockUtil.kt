/*
 * Converts Long integer amounts to and from BigDecimal: cents to yuan divide by 100, and
 * thousandths divide or multiply by 1000. Null inputs read as zero, and the thousandths output has
 * its trailing zeros trimmed for display.
 */
package com.youzan.mobile.biz.retail.utils

import java.math.BigDecimal
import java.math.RoundingMode

fun Long?.centsToYuan(): BigDecimal {
    return this?.toBigDecimal()?.divide(BigDecimal(100)) ?: BigDecimal.ZERO
}

/**
 * 千分位转化
 */
fun Long?.formatThousandths(): String {
    // 138514 becomes 138.514, and 13000 becomes 13.000 and then "13". A null input gives "0".
    return this?.toBigDecimal()?.divide(BigDecimal(1000))
        ?.setScale(3, RoundingMode.FLOOR)
        ?.removeUnnecessaryZeros()
        ?.toString() ?: "0"
}

/**
 * 12345 gives "123.45", 5 gives "0.05" and null gives "0.00".
 */
fun Long?.formatCents(): String {
    return BigDecimal(this ?: 0L).divide(BigDecimal(100))
        .setScale(2, RoundingMode.HALF_UP)
        .toString()
}

fun BigDecimal?.toThousandths(): Long {
    // Digits beyond three decimals are truncated, so 1.2345 becomes 1234.
    return (this ?: BigDecimal.ZERO).multiply(BigDecimal(1000)).toLong()
}

/**
 * 自动删除多余的0，包括小数点
 * *138.514000*必须返回*138.514*
 * *13.0000*必须返回*13*
 * *10.01000*必须返回*10.01*
 */
fun BigDecimal.removeUnnecessaryZeros(): BigDecimal {
    var numberString = this.toString()
    // Zeros are only stripped after a decimal point, so 100 stays 100 while 10.0100 becomes 10.01.
    return if (numberString.contains(".")) {
        while (numberString[numberString.length - 1] == '0' && numberString.length > 1) {
            numberString = numberString.removeSuffix("0")
        }
        if (numberString.last() == '.') {
            numberString = numberString.removeSuffix(".")
        }
        BigDecimal(numberString)
    } else {
        this
    }
}
