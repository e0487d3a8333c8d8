/*
 * Group sale rule pairing an integer min with a value.
 */
package com.youzan.mobile.marketing.groupsale.entity

import android.support.annotation.Keep

@Keep
class GroupSaleRule {
    var min: Int? = null
    var value: Int? = null
}
