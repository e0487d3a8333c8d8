package com.youzan.mobile.account.utils

/**
 * Runs the block and logs instead of throwing when it fails.
 */
inline fun tryVerbosely(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        ZanLog.logE("tryVerbosely: ${e.message}", e)
    }
}
