/*
 * Maps the configured appSource code 1 to 6 to a short app code string, and any other code to
 * "other".
 */
@file:JvmName("AppSourceKt")

package com.youzan.mobile.zanim

fun getAppSource(): String {
    return when (ZanIMManager.imConfig.appSource) {
        1 -> "wsc"
        2 -> "retail"
        3 -> "my"
        4 -> "jx"
        5 -> "yzk"
        6 -> "chain"
        else -> "other"
    }
}
