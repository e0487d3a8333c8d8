/*
 * Product shown in a group sale, with counts and price defaulting to zero.
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

@Keep
class Goods {
    var goodsPic: String? = null
    var idAlias: String? = null
    var title: String? = null
    var soldNum: Int? = 0
    var stockNum: Int? = 0

    /**
     * 售价
     */
    var dataPrice: Int? = 0
}
