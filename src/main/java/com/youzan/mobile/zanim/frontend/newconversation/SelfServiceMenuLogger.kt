/*
 * Consumer that logs the toString of each emitted value at debug level under the selfServiceMenu
 * tag.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

internal object SelfServiceMenuLogger : Consumer<Any> {

    override fun accept(o: Any) {
        Log.d("selfServiceMenu", o.toString())
    }

}
