/*
 * Skips a keyed initialization block when that key is already marked as started in a process-wide
 * map.
 */
package com.youzan.mobile.push.ext

import android.util.Log

import java.util.concurrent.ConcurrentHashMap

private val initialStates = ConcurrentHashMap<String, Boolean>()

fun runInitialOnce(key: String, block: () -> Unit) {
    if (initialStates[key] == true) {
        Log.i("Initial", "initial: $key fails, already started")
        return
    }
    Log.i("Initial", "initial: $key")
    // The key is marked before the block runs, so a block that throws still causes later calls to
    // skip.
    initialStates[key] = true
    block()
}
