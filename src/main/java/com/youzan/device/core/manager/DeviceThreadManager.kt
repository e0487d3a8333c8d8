/*
 * Process-wide set of executors shared by the device managers. DeviceStateManager uses the
 * single-thread heart executor for its endless HeartTask and the single-thread diskIO executor for
 * one-off notifications. Other work can go to the common pool through execute().
 */
package com.youzan.device.core.manager

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object DeviceThreadManager {

  val proxy: ThreadPoolProxy = ThreadPoolProxy(3, 3, 6000)

  class ThreadPoolProxy(private val corePoolSize: Int, private val maxPoolSize: Int, private val keepAliveTime: Long) {

    // Core and maximum size are both 3 and the queue is unbounded, so extra tasks wait in the
    // queue instead of adding threads.
    private val commonExecutor: ThreadPoolExecutor = ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), Executors.defaultThreadFactory())
    private val scheduleExecutor = ScheduledThreadPoolExecutor(5, DeviceThreadFactory("schedule"), ThreadPoolExecutor.AbortPolicy())
    val diskIOExecutor: ExecutorService = Executors.newSingleThreadExecutor(DeviceThreadFactory("diskIO"))
    // A single thread is held by HeartTask's endless loop, so any other task queued here would
    // never run.
    val heartExecutor: ExecutorService = Executors.newSingleThreadExecutor(DeviceThreadFactory("heart"))
    private val networkExecutor: ExecutorService = Executors.newFixedThreadPool(3, DeviceThreadFactory("network"))

    /** Runs device work on the common pool. */
    fun execute(runnable: Runnable) {
      commonExecutor.execute(runnable)
    }

    /** The common pool that [execute] uses. */
    fun executor(): ExecutorService = commonExecutor
  }

  /**
   * Names threads such as "heart-1-DeviceThread", numbering them per factory in creation order.
   */
  class DeviceThreadFactory(private val name: String, private var threadCount: Int = 0) : ThreadFactory {

    override fun newThread(r: Runnable): Thread {
      threadCount++
      return Thread(r, "$name-$threadCount-DeviceThread")
    }

  }
}
