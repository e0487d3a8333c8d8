package com.youzan.mobile.push

/**
 * let user to get current passway and current token
 */
object ZanPushHooker {

    /**
     * Set only within the module. Readers get null until a value is assigned.
     */
    internal var tokenValue: String? = null
    internal var passwayValue: String? = null

    fun getPassway(): String? {
        return passwayValue
    }

    fun getToken(): String? {
        return tokenValue
    }

    /**
     * Values the app may set to report with its device token; a null field falls back to the app
     * version name / the stored CLIENT_ID.
     */
    val configOfPushCustomer = PushCustomerConfig()

    class PushCustomerConfig(var version: String? = null, var clientId: String? = null)

}
