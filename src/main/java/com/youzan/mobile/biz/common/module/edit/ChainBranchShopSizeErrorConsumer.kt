/*
 * An RxJava error consumer that accepts any throwable and does nothing with it.
 */
package com.youzan.mobile.biz.common.module.edit

import io.reactivex.functions.Consumer

internal object ChainBranchShopSizeErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
