/*
 * Forwards each success value to the onSuccess lambda, which must be set beforehand.
 */
package com.youzan.mobile.biz.retail.common.base

import io.reactivex.functions.Consumer

class DSubscribeOnSuccessConsumer<T> : Consumer<T> {
    lateinit var onSuccess: (T) -> Unit

    override fun accept(t: T) {
        onSuccess(t)
    }
}
