/*
 * Holds an order's shipping address as Gson reads it, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package com.youzan.mobile.zanim.model.message

import com.google.gson.annotations.SerializedName

/**
 * Receiver name, phone, address id and postal code are declared non-null, while the five region
 * and detail parts are nullable.
 */
data class OrderShippingAddress(
        @SerializedName("receiver_name")
        val receiverName: String,
        @SerializedName("receiver_tel")
        val receiverTel: String,
        @SerializedName("country")
        val country: String?,
        @SerializedName("city")
        val city: String?,
        @SerializedName("district")
        val district: String?,
        @SerializedName("detail")
        val detail: String?,
        @SerializedName("province")
        val province: String?,
        @SerializedName("address_id")
        val addressId: Long,
        @SerializedName("postal_code")
        val postalCode: String
)
