/*
 * Hooks for IM start, stop and reconnect, and for the app moving to the foreground and background.
 */
package com.youzan.mobile.zanim

interface IMLifecycle {
    fun onImStart()

    fun onImStop()

    fun onAppForeground()

    fun onAppBackground()

    fun onImReconnect()
}
