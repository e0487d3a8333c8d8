/*
 * Holds an optional fixed-size thread pool. getExecutor returns null until setPoolSize receives a
 * positive size, and null or non-positive sizes leave it unchanged.
 */
package com.youzan.mobile.remote

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object RxThreadManager {
    private var executor: ExecutorService? = null
    @JvmStatic
    fun getExecutor() = executor
    @JvmStatic
    fun setPoolSize(integer: Int?) {
        if (null != integer && integer > 0) {
            executor = Executors.newFixedThreadPool(integer)
        }
    }
}
