/*
 * Drops every Throwable it is given; there is no logging or rethrow.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private object NextReceiverErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // IGNORED
    }
}
