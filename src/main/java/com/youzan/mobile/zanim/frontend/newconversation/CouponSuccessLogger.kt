/*
 * RxJava consumer that ignores the emitted value and logs a fixed success line under
 * couponSuccess.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log

import io.reactivex.functions.Consumer

internal object CouponSuccessLogger : Consumer<Any> {

    override fun accept(o: Any) {
        Log.d("couponSuccess", "success")
    }

}
