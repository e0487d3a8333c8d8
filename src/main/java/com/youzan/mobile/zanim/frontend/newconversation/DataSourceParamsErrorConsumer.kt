/*
 * Discards every Throwable it receives without logging, so the error ends here.
 */
package com.youzan.mobile.zanim.frontend.newconversation

import io.reactivex.functions.Consumer

private object DataSourceParamsErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // IGNORED
    }
}
