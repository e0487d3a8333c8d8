package com.youzan.mobile.push.receiver

internal class KeepAliveRunnable : Runnable {
    companion object {
        val instance = KeepAliveRunnable()
    }

    /**
     * Sleeps in 10-second steps forever and never exits; an interrupt ends it with an exception.
     */
    override fun run() {
        while (true) {
            Thread.sleep(10000)
        }
    }
}
