/*
 * Silently discards any Throwable, so errors reaching this handler end here.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private object PushDisposeErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // IGNORED
    }
}
