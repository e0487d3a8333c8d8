/*
 * Wraps a Kotlin function so it can be passed wherever RxJava expects a Consumer; the function's
 * result is discarded.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal class ConsumerFunctionAdapter(private val consumerFunction: Function1<Any, Any?>) : Consumer<Any> {

    override fun accept(t: Any) {
        consumerFunction(t)
    }

}
