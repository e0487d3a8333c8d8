/*
 * Receives one DispatchLog for each dispatch that gets logged.
 */
package com.youzan.mobile.router.dispatch

interface RouterDispatchLogger {
    fun log(log: DispatchLog)
}
