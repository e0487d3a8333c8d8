/*
 * Holds a device token with its passway and a by-notification flag, serialised by Gson under
 * snake_case names. Equality, hashing and buildKey all use these same three fields.
 */
package com.youzan.mobile.push

import com.google.gson.annotations.SerializedName

class PushToken(@SerializedName("device_token")
                         private val deviceToken: String,
                         @SerializedName("passway")
                         private val passway: String,
                         @SerializedName("by_notification")
                         private val byNotification: Boolean) {

    fun isByNotification(): Boolean = byNotification

    fun getDeviceToken(): String {
        return deviceToken
    }

    fun getPassway(): String {
        return passway
    }

    /**
     * Joins passway and token with an underscore and adds _notification when the flag is set. For
     * example, passway p and token t give p_t_notification, or p_t without the flag.
     */
    fun buildKey(): String {
        return "${passway}_$deviceToken" + if (byNotification) "_notification" else ""
    }

    override fun toString(): String {
        return "deviceToken: $deviceToken, passway: $passway, byNotification: $byNotification"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is PushToken) {
            return false
        }

        return deviceToken == other.deviceToken && passway == other.passway && byNotification == other.byNotification
    }

    override fun hashCode(): Int {
        var result = deviceToken.hashCode()
        result = 31 * result + passway.hashCode()
        result = 31 * result + (if (byNotification) 1 else 0)
        return result
    }

}
