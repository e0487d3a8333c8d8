/*
 * Runs a block at most once for each key for the life of the process, logging both the first run
 * and any skipped calls.
 */
package com.youzan.mobile.push

import android.util.Log
import java.util.concurrent.ConcurrentHashMap

private val startedKeys = ConcurrentHashMap<String, Boolean>()

fun runOnce(key: String, block: () -> Unit) {
    if (startedKeys[key] == true) {
        Log.i("Initial", "initial: $key fails, already started")
        return
    }

    Log.i("Initial", "initial: $key")
    // The key is marked before the block runs, so a block that throws still counts as started and
    // is not retried by a later call.
    startedKeys[key] = true
    block.invoke()
}
