/*
 * Wraps the coupon option list that CouponUserLevelResponse carries; Gson fills items from the key
 * "items", since it has no @SerializedName.
 */
package com.dornevik.kdt.business.marketing.remote.response

import android.support.annotation.Keep
import com.dornevik.kdt.business.marketing.model.CouponOptionEntity

@Keep
class CouponLevelRes(
        var items:List<CouponOptionEntity>?=null
) {
    /**
     * Prints the list's own toString, or "null" when items was never filled.
     */
    override fun toString(): String {
        return "CouponLevelRes(items=$items)"
    }
}
