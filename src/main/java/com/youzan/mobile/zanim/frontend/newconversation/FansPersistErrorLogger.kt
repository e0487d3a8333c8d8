/*
 * Error consumer that prints the stack trace, then logs the message tagged sendFansPersistNotice;
 * a null message is logged as the text null.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

internal object FansPersistErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        e.printStackTrace()
        Log.e("sendFansPersistNotice", e.message.toString())
    }

}
