/*
 * Gson payload carrying a customer id under the customer_id key, with a fixed default.
 */
package com.youzan.mobile.mercury

import com.google.gson.annotations.SerializedName

data class LoginData constructor(
    @SerializedName("customer_id")
    private val customerId: String = "12723"
)
