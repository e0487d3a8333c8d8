/*
 * Passes each RxJava error to the onError lambda, which must be set first.
 */
package com.youzan.mobile.biz.retail.common.base

import io.reactivex.functions.Consumer

class PSubscribeOnErrorConsumer<T> : Consumer<Throwable> {
    lateinit var onError: (Throwable) -> Unit

    override fun accept(t: Throwable) {
        onError(t)
    }
}
