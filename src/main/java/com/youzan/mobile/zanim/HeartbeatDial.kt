/*
 * Callbacks that Heartbeat drives: sendPing on each tick, and onPingTimeout after it stops itself.
 */
package com.youzan.mobile.zanim

interface HeartbeatDial {
    fun sendPing()
    fun onPingTimeout()
}
