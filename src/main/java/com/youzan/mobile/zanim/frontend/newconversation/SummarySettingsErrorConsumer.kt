/*
 * Discards any Throwable it receives, with no logging, no rethrow and no change of state.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private object SummarySettingsErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // IGNORED
    }
}
