/*
 * RxJava Consumer singleton that takes a Boolean and ignores it.
 */
package com.youzan.mobile.biz.common.ui.mini

import io.reactivex.functions.Consumer

internal object AddToItemCheckSuccessConsumer: Consumer<Boolean> {
    override fun accept(t: Boolean) {
    }
}
