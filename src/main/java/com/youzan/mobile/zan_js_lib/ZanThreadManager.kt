/*
 * Gives one shared single-thread executor through Builder.instance, so submitted tasks run one at
 * a time in order.
 */
package com.youzan.mobile.zan_js_lib

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ZanThreadManager {
    val executor: ExecutorService = Executors.newSingleThreadExecutor()

    object Builder {
        val instance: ZanThreadManager = ZanThreadManager()
    }
}
