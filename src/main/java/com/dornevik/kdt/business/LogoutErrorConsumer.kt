/*
 * Ignores every Throwable it receives, so logout errors are silently discarded.
 */
package com.dornevik.kdt.business

import io.reactivex.functions.Consumer

object LogoutErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) {

    }

}
