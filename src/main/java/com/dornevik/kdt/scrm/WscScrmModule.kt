/*
 * Module entry point whose onCreate only runs the base module's setup.
 */
package com.dornevik.kdt.scrm

import android.support.annotation.Keep

import com.dornevik.kdt.core.base.WscBaseModule

@Keep
class WscScrmModule : WscBaseModule() {
    override fun onCreate() {
        super.onCreate()
    }
}
