/*
 * RxJava Consumer singleton that takes a Throwable and does nothing with it.
 */
package com.youzan.mobile.biz.common.ui.mini

import io.reactivex.functions.Consumer

internal object GetItemErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
