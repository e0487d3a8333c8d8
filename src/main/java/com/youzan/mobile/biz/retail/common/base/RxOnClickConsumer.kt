/*
 * Runs action on every emission and ignores the value; action must be set first.
 */
package com.youzan.mobile.biz.retail.common.base

import io.reactivex.functions.Consumer

class RxOnClickConsumer<T>: Consumer<Any> {
    lateinit var action: () -> Unit

    override fun accept(t: Any) {
        action()
    }
}
