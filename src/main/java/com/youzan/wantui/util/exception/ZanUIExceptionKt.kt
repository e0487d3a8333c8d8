package com.youzan.wantui.util.exception

/**
 * Runs [tryBlock] and passes any thrown exception to [onError] instead of propagating it.
 */
inline fun runSafely(noinline onError: ((e: Exception) -> Unit)? = null, tryBlock: () -> Unit) {
    try {
        tryBlock()
    } catch (e: Exception) {
        // Only Exception is caught, so Errors such as OutOfMemoryError still propagate; with no
        // onError the failure is silently dropped.
        onError?.invoke(e)
    }
}
