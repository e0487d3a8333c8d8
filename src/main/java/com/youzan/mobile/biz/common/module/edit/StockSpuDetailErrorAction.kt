/*
 * An RxJava 1 error action that logs the message of a failed stock SPU detail query under a fixed
 * tag.
 */
package com.youzan.mobile.biz.common.module.edit

import com.youzan.mobile.zanlog.Log
import rx.functions.Action1

private object StockSpuDetailErrorAction : Action1<Throwable> {
    override fun call(t: Throwable) {
        Log.error("RetailGoodsEditFragment", "queryStockSPUDetail error = ${t.message}")
    }
}
