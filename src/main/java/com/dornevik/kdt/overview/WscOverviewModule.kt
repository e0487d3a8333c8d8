/*
 * Module class, kept by @Keep from shrinking, whose onCreate just calls the base onCreate.
 */
package com.dornevik.kdt.overview

import android.support.annotation.Keep

import com.dornevik.kdt.core.base.WscBaseModule

@Keep
class WscOverviewModule : WscBaseModule() {

    override fun onCreate() {
        super.onCreate()
    }
}
