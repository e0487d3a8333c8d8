/*
 * Consumer that discards the emitted value and writes a debug success line tagged
 * sendFansPersistNotice.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

internal object FansPersistSuccessLogger : Consumer<Any> {

    override fun accept(t: Any) {
        Log.d("sendFansPersistNotice", "success")
    }

}
