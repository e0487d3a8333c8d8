/*
 * Gson fills these fields from JSON keys of the same names. Every parameter has a default, so
 * Kotlin also emits a no-argument constructor, with rank starting at 1.
 */
package com.dornevik.kdt.overview.model

import com.google.gson.annotations.SerializedName

data class AnnualGoodsDataEntity(
        @SerializedName("shopName")
        val shopName: String = "",
        @SerializedName("rank")
        val rank: Long = 1,
        @SerializedName("avatar")
        val avatar: String = "",
        @SerializedName("text")
        val text: String = "")
