/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread created
 * at first use.
 */
package com.youzan.mobile.biz.wsc.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ImageDownLoadManage {

    private var executor: ExecutorService? = null

    fun execute(runnable: Runnable) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor()
        }

        executor?.submit(runnable)
    }
}
