/*
 * Declares a module kept from shrinking whose onCreate only delegates to WscBaseModule.
 */
package com.dornevik.kdt.business.user

import android.support.annotation.Keep

import com.dornevik.kdt.core.base.WscBaseModule

@Keep
class WscFansModule : WscBaseModule() {

    override fun onCreate() {
        super.onCreate()
    }
}
