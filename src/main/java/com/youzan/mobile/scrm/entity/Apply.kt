package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/**
 * Whether the customer with the checked phone number already applied for the benefit card; null
 * when the server could not tell.
 */
@Keep
class Apply {
    var isApplied: Boolean? = null
}
