/*
 * RxJava Consumer that discards each emitted value and runs a stored callback.
 */
package com.youzan.mobile.biz.retail.utils

import io.reactivex.functions.Consumer

class RxOnClickConsumer<T> : Consumer<Any> {
    /**
     * Must be assigned before the first accept; otherwise lateinit throws.
     */
    lateinit var action: () -> Unit

    override fun accept(t: Any?) {
        this@RxOnClickConsumer.action()
    }
}
