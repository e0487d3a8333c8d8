/*
 * RxJava Consumer singleton that receives a Throwable and takes no action.
 */
package com.youzan.mobile.biz.common.ui.mini

import io.reactivex.functions.Consumer

internal object SetCategoryDataErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
    }
}
