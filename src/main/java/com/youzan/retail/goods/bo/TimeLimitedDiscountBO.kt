/*
 * Holds a time-limited discount activity's values; @Keep stops code shrinking from removing or
 * renaming the class and its members.
 */
package com.youzan.retail.goods.bo

import android.support.annotation.Keep

@Keep
data class TimeLimitedDiscountBO(
        var activityName: String? = null,
        var activityId: Long? = 0,
        var quota: Int? = 0,
        var quotaType: Int? = 0,
        var eraseType: Int? = 0,
        var discountType: Int? = 0,
        var discountValue: Long? =0,
        var isIllegal: Boolean = false,
        var legalPrice: Long? = 0
)
