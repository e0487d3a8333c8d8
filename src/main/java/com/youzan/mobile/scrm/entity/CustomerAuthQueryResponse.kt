package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/** Reply to asking whether a customer has authorized their information. */
@Keep
class CustomerAuthQueryResponse : CusBaseResponse<CustomerAuth>()

/** auth: true when the customer has already authorized; null when the server did not say. */
@Keep
data class CustomerAuth(var auth: Boolean? = null)
