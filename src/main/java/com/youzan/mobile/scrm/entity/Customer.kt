package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/**
 * A customer as the benefit-card history shows them: display name, mobile number and avatar.
 */
@Keep
class Customer {
    var title: String? = null
    var mobile: String? = null
    var avatar: String? = null
}
