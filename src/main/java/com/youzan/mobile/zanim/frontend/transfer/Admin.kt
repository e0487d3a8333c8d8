/*
 * Holds one admin record for the customer-transfer list, read from JSON with Gson, along with a
 * screen-only selection flag. getOnlineStatus turns either an explicit status code or the online
 * and busy flags into one of three MobileOnlineStatus values.
 */
package com.youzan.mobile.zanim.frontend.transfer

import com.google.gson.annotations.SerializedName
import com.youzan.mobile.zanim.frontend.msglist.online.MobileOnlineStatus

/**
 * Keys that list alternate names accept both the snake_case and camelCase forms. isSelected and
 * status have no annotation, so they are matched by their property names.
 */
data class Admin(
    @SerializedName("kdtId")
    val kdtId: Long = 0L,
    @SerializedName("roleId")
    val roleId: Int = 0,
    @SerializedName(value = "admin_id", alternate = ["adminId"])
    val adminId: String? = null,
    @SerializedName(value = "web_online", alternate = ["webOnline"])
    val webOnline: Boolean = false,
    @SerializedName(value = "role_name", alternate = ["roleName"])
    val roleName: String? = null,
    @SerializedName("transfer_in_num")
    val transferInNum: Int = 0,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("mobile")
    val mobile: String? = null,
    @SerializedName("busy")
    val busy: Boolean = false,
    @SerializedName(value = "mobile_online", alternate = ["mobileOnline"])
    val mobileOnline: Boolean = false,
    @SerializedName(value = "nick_name", alternate = ["nickName"])
    val nickName: String = "",
    var isSelected: Boolean = false,
    val status: Int = -1
) {
    // A negative status means the state is derived from the online and busy flags.
    fun getOnlineStatus(): MobileOnlineStatus {
        // When derivation applies, the result depends only on the flags. If either online flag is
        // set, busy gives BUSY and not busy gives ONLINE. If neither online flag is set, the
        // result is HOLD whatever busy holds.
        return if (this.status < 0) {
            when {
                mobileOnline || webOnline -> if (mobileOnline || webOnline) {
                    if (busy) {
                        MobileOnlineStatus.BUSY
                    } else {
                        if (mobileOnline || webOnline) {
                            if (busy) {
                                MobileOnlineStatus.HOLD
                            } else {
                                MobileOnlineStatus.ONLINE
                            }
                        } else {
                            MobileOnlineStatus.HOLD
                        }
                    }
                } else {
                    MobileOnlineStatus.HOLD
                }
                else -> MobileOnlineStatus.HOLD
            }
        } else {
            // An explicit code wins over the flags. A status of 0, or any code other than 1 or 2,
            // maps to HOLD.
            when (this.status) {
                1 -> MobileOnlineStatus.ONLINE
                2 -> MobileOnlineStatus.BUSY
                else -> MobileOnlineStatus.HOLD
            }
        }
    }
}
