/*
 * Counts unanswered pings for a keep-alive: each run marks one pong as missed and calls the ping
 * action, and onPong clears the count. When the count reaches the limit, run stops instead,
 * clearing the flag and counter and cancelling the scheduled future with interruption.
 */
package com.youzan.mobile.mercury.connection

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class HeartBeat : Runnable {

    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    private var heartBeatFuture: ScheduledFuture<*>? = null
    private val running = AtomicBoolean(false)
    private val missedPings = AtomicInteger(0)
    private val maxMissedPings = 5
    private val pingInterval = 10L

    companion object {
        @JvmStatic
        fun onPong(beat: HeartBeat) {
            beat.resetMissedPings()
        }
    }

    private fun resetMissedPings() {
        missedPings.lazySet(0)
    }

    // Counts this tick as a missed pong and reports whether the limit was already reached.
    private fun isMissedLimitReached(): Boolean {
        // With a limit of five, runs without a pong see 0 to 4 and ping; the sixth sees 5 and
        // stops.
        return missedPings.getAndIncrement() >= maxMissedPings
    }

    private var pingAction: (() -> Unit)? = null

    override fun run() {
        if (isMissedLimitReached()) {
            stop()
        } else {
            pingAction?.invoke()
        }
    }

    fun stop() {
        if (!running.get()) {
            return
        }
        running.lazySet(false)
        missedPings.lazySet(0)
        heartBeatFuture?.cancel(true)
    }

}
