/*
 * Module class, kept by @Keep, whose onCreate only calls the base implementation.
 */
package com.dornevik.kdt.more

import android.support.annotation.Keep

import com.dornevik.kdt.core.base.WscBaseModule

@Keep
class WscMoreModule : WscBaseModule()  {

    override fun onCreate() {
        super.onCreate()
    }

}
