/*
 * Discards every Throwable passed to it; nothing is logged or rethrown.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private object ConnectChangeErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // IGNORED
    }
}
