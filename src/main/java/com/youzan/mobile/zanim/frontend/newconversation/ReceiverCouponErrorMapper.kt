/*
 * Turns a coupon-receiving BaseResponse into a pass or a failure. With no errorResponse, it
 * returns Unit. Otherwise it throws a RuntimeException whose message is picked from the error
 * code.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import com.youzan.mobile.remote.response.BaseResponse

import io.reactivex.functions.Function

internal class ReceiverCouponErrorMapper(private val messageCode: Int,
                                private val grabbedCode: Int,
                                private val expiredCode: Int,
                                private val reviewingCode: Int,
                                private val ineligibleCode: Int,
                                private val fallbackMessage: String) : Function<BaseResponse, Unit> {

    /**
     * Inside an RxJava map, the exception thrown here reaches the subscriber as onError, and its
     * message becomes the user-facing text.
     */
    override fun apply(it: BaseResponse) {
        it.errorResponse?.let { err ->
            throw RuntimeException(when (err.code) {
                // Shows the server's own msg; a null msg becomes the text null through the string
                // template.
                messageCode -> "${err.msg}"
                grabbedCode -> "优惠券已经被抢光了"
                expiredCode -> "该优惠券已经失效，不能领取"
                reviewingCode -> "该优惠券审核中，不能领取"
                ineligibleCode -> "当前会员身份不满足领取条件"
                else -> fallbackMessage
            })
        }
    }
}
