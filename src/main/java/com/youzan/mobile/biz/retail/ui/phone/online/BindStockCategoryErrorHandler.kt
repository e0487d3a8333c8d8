/*
 * RxJava error callback that only logs the throwable's message under a fixed tag and does not
 * rethrow.
 */
package com.youzan.mobile.biz.retail.ui.phone.online

import com.youzan.mobile.zanlog.Log
import rx.functions.Action1

internal object BindStockCategoryErrorHandler : Action1<Throwable> {
    override fun call(e: Throwable) {
        Log.error("RetailGoodsEditFragment", "queryStockSPUDetail error = ${e.message}")
    }
}
