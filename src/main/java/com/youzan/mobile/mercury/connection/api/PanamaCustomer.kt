/*
 * Holds one customer record deserialized by Gson, with each property bound to the JSON key named
 * in its SerializedName.
 */
package com.youzan.mobile.mercury.connection.api

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor and keys missing
 * from the JSON keep these defaults. The generated equals compares all thirteen fields.
 */
data class PanamaCustomer constructor(
        @SerializedName("teamName")
        val teamName: String = "",
        @SerializedName("unreadCursor")
        val unreadCursor: Long = 0,
        @SerializedName("mobile")
        val mobile: String = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("remark")
        val remark: String = "",
        @SerializedName("avatar")
        val avatar: String? = "",
        @SerializedName("userId")
        val userId: Long = 0,
        @SerializedName("customerName")
        val customerName: String = "",
        @SerializedName("servantUnreadCursor")
        val servantUnreadCursor: Int = 0,
        @SerializedName("adminId")
        val adminId: Long = 0,
        @SerializedName("userType")
        val userType: Int = 0,
        @SerializedName("id")
        val id: Int = 0,
        @SerializedName("teamType")
        val teamType: Int = 0)
