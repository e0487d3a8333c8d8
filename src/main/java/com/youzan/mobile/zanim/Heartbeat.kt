/*
 * Runs a ping loop on a single-thread scheduler. Every 10 seconds it asks the HeartbeatDial to
 * send a ping and counts it, and receivePong resets the count. When the count reaches the limit,
 * the loop stops itself and reports through onPingTimeout. The running flag makes the synchronized
 * start and stop idempotent, and pongs are ignored while stopped.
 */
package com.youzan.mobile.zanim

import android.util.Log
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 心跳控制器
 */
class Heartbeat(private val manager: HeartbeatDial) : Runnable {

    // 心跳定时调度池
    private val scheduler: ScheduledExecutorService = Executors.newScheduledThreadPool(1)
    // 心跳任务入口
    private var heartbeatTask: ScheduledFuture<*>? = null
    // ping 包计数器
    private val pingCount = AtomicInteger(0)
    // 心跳运行状态
    private val running = AtomicBoolean(false)

    companion object {
        // ping 最大等待时间
        private const val DURATION = 10L
        // 最大超时次数为 5 次
        // 约 50 秒还没收到 pong 就认为无效
        private const val MAX_COUNT = 5
    }

    /**
     * 心跳监测继续执行
     *
     * @return 监测状态
     * 是否已经超过最大次数没有收到 pong 返回
     */
    private fun isTimeout(): Boolean {
        // Compares the count before incrementing it. With no pong, the ticks at 0, 10, 20, 30 and
        // 40 seconds send five pings, and the tick at 50 seconds times out.
        return pingCount.getAndIncrement() >= MAX_COUNT
    }


    fun receivePong() {
        // 如果心跳没在运行
        // 不接受回调
        if (!running.get()) {
            return
        }
        Log.i("ZanIMHeartBeat", "❤")
        pingCount.lazySet(0)
    }

    /**
     * 允许启动心跳控制器
     */
    @Synchronized
    fun start() {
        if (running.getAndSet(true)) {
            // 已在运行则不重复启动
            return
        }
        Log.i("ZanIM", "heart beat start")
        pingCount.lazySet(0)
        heartbeatTask = scheduler.scheduleAtFixedRate(
                this@Heartbeat,
                0,
                DURATION,
                TimeUnit.SECONDS)
    }

    /**
     * 停止心跳控制器
     * 超时时在 [run] 中调用
     */
    @Synchronized
    fun stop() {
        Log.i("ZanIM", "stop heartbeat, pingStack.size = ${pingCount.get()}")
        // 如果已经调用 stop
        // 不做处理
        if (!running.getAndSet(false)) {
            return
        }
        pingCount.set(0)
        // cancel(false) lets a tick that is already running finish. stop is also called from run
        // on the scheduler thread.
        heartbeatTask?.cancel(false)
    }

    override fun run() {
        if (isTimeout()) {
            stop()
            manager.onPingTimeout()
        } else {
            Log.i("ZanIMHeartBeat", "heartbeat ping")
            manager.sendPing()
        }
    }
}
