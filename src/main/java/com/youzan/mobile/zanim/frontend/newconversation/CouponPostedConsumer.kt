/*
 * Ignores the emitted value and only writes a debug log line under the getCouponList tag.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import android.util.Log
import io.reactivex.functions.Consumer

private object CouponPostedConsumer : Consumer<Any> {
    override fun accept(o: Any) {
        Log.d("getCouponList", "post coupon to server success")
    }
}
