/*
 * RxJava error consumer that prints the stack trace, then logs the message under the couponSuccess
 * tag.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

internal object CouponSuccessErrorLogger : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        e.printStackTrace()
        Log.e("couponSuccess", e.message.toString())
    }

}
