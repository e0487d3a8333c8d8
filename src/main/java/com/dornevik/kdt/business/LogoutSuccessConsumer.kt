/*
 * Accepts the string emitted after logout and does nothing with it.
 */
package com.dornevik.kdt.business

import io.reactivex.functions.Consumer

object LogoutSuccessConsumer : Consumer<String> {

    override fun accept(t: String) {

    }

}
