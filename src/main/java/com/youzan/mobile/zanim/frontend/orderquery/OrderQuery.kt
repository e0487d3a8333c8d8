/*
 * Wraps the JSON "items" array of orders, which may be null.
 */
package com.youzan.mobile.zanim.frontend.orderquery

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class OrderQuery(@SerializedName("items") val orderItems : List<OrderItem>?)
