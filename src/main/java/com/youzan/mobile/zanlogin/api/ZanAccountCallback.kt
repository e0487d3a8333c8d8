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
    val defaultCountryInfo: CountryInfo?
    fun onAccountInvalid(context: Context)
    fun onAccountUpdated(context: Context, sessionId: String)
}
