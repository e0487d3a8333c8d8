/*
 * Runs background work on a lazily created, single shared set of executors. The first execute3
 * call builds the instance. It holds two identically sized thread pools whose threads drop to
 * background priority, plus an executor that posts to the main looper. execute3 hands each
 * runnable to the primary pool.
 */
package com.youzan.mobile.zanfeedback.util

import android.os.Handler
import android.os.Looper
import android.os.Process
import java.util.concurrent.Executor
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

internal class PoolProvider private constructor() {

    private val primaryExecutor: ThreadPoolExecutor
    private val secondaryExecutor: ThreadPoolExecutor
    private val mainThreadExecutor: Executor = object : Executor {
        private val mainHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable?) {
            mainHandler.post(command)
        }
    }

    private object PriorityThreadFactory : ThreadFactory {

        override fun newThread(r: Runnable?): Thread {
            // Each thread lowers its own priority before running the task; if that fails, the
            // error is printed and the task still runs.
            return Thread {
                try {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
                r?.run()
            }
        }
    }


    init {
        // With an unbounded LinkedBlockingQueue the pool never grows past its core size, so at
        // most coreCount * 2 threads run, e.g. 8 on four processors, and extra tasks wait in the
        // queue.
        primaryExecutor = ThreadPoolExecutor(coreCount * 2,
                coreCount * 2 + 1, KEEP_ALIVE_TIME.toLong(), KEEP_ALIVE_TIME_UNIT,
                LinkedBlockingQueue(), PriorityThreadFactory)
        secondaryExecutor = ThreadPoolExecutor(coreCount * 2,
                coreCount * 2 + 1, KEEP_ALIVE_TIME.toLong(), KEEP_ALIVE_TIME_UNIT,
                LinkedBlockingQueue(), PriorityThreadFactory)
    }

    companion object {

        private val coreCount = Runtime.getRuntime().availableProcessors()

        private val KEEP_ALIVE_TIME = 60

        private val KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS

        private var instance: PoolProvider? = null

        private fun getInstance(): PoolProvider? {
            return instance
        }

        private fun setInstance(instance: PoolProvider?) {
            PoolProvider.instance = instance
        }

        /**
         * The getter is synchronized, so concurrent first calls create only one PoolProvider;
         * later calls return the stored instance.
         */
        @get:Synchronized
        private val newInstance: PoolProvider
            get() {
                if (getInstance() == null) {
                    synchronized(PoolProvider::class.java) {
                        setInstance(PoolProvider())
                    }
                }
                return getInstance()!!
            }

        internal fun execute3(runnable: Runnable) {
            PoolProvider.newInstance.primaryExecutor.execute(runnable)
        }
    }
}
