/*
 * Module subclass kept from code shrinking whose onCreate only calls the base implementation.
 */
package com.dornevik.kdt.business.cards

import android.support.annotation.Keep

import com.dornevik.kdt.core.base.WscBaseModule

@Keep
class WscCardModule: WscBaseModule (){
    override fun onCreate() {
        super.onCreate()
    }
}
