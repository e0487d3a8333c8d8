/*
 * One dispatch record: elapsed milliseconds, input and output URLs, SDK version, match flag.
 */
package com.youzan.mobile.router.dispatch

data class DispatchLog(
    val costTime: Long,
    val originUrl: String,
    val targetUrl: String,
    val sdkVersion: String,
    val hasMatch: Boolean)
