/*
 * Forwards each emitted item to the onNext lambda, which must be set first.
 */
package com.youzan.mobile.biz.retail.common.base

import io.reactivex.functions.Consumer

class PSubscribeOnNextConsumer<T> : Consumer<T> {
    lateinit var onNext: (T) -> Unit

    override fun accept(t: T) {
        onNext(t)
    }
}
