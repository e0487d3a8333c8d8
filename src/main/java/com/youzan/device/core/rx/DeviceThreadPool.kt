/*
 * Holds two single-thread executors, each running its queued tasks one at a time in submission
 * order.
 */
package com.youzan.device.core.rx

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DeviceThreadPool {
    private val primaryExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    private val secondaryExecutor: ExecutorService = Executors.newSingleThreadExecutor()
}
