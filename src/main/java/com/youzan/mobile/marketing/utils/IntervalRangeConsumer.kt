/*
 * Consumer of Long values whose accept discards every value, including null.
 */
package com.youzan.mobile.marketing.utils

import io.reactivex.functions.Consumer

private object IntervalRangeConsumer : Consumer<Long> {
    override fun accept(t: Long?) {
    }

}
