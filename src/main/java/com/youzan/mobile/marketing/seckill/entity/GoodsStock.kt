/*
 * One stock entry of a goods item: id, price and stock count.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.support.annotation.Keep

@Keep
class GoodsStock {
    var id: Long = 0
    var price: Long = 0
    var stockNum: Int = 0
}
