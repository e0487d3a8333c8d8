/*
 * Goods picture; width is typed as a string and height as an integer.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

@Keep
class GoodsPic {
    var id: Long = 0
    var url: String? = null
    var width: String? = null
    var height: Int = 0
}
