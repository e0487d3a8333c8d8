/*
 * Accepts any emitted value and discards it without doing anything.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

internal object EmptyAnyConsumer : Consumer<Any> {
    override fun accept(t: Any) {}
}
