package com.youzan.mobile.zanlogin.api

import android.content.Context
import com.youzan.mobile.zanlogin.ui.countrycode.CountryInfo

/**
 * Zan Account callback
 */
interface ZanAccountCallback {
    /**
     * Supplied by the host app; sessionId is read on demand.
     */
    fun isLoggedIn(): Boolean
    val sessionId: String
    /**
     * May be null when the host has no default country.
     */
    fun defaultCountryInfo(): CountryInfo?

    /**
     * Whether the login page offers one-key (carrier) login.
     */
    fun isOneKeyLoginEnabled(): Boolean

    /**
     * The page that lets a user reset a forgotten password.
     */
    fun forgetPasswordUrl(): String

    /**
     * Opens an action (a URL or route) the login pages ask for, such as the forgotten-password
     * page.
     */
    fun handleAction(context: Context?, action: String?)
    fun onAccountInvalid(context: Context)
    fun onAccountUpdated(context: Context, sessionId: String)
}
