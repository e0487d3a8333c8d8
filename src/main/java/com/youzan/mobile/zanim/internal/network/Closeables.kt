package com.youzan.mobile.zanim.internal.network

import java.io.Closeable

/**
 * Closes the resource, ignoring a null one and any failure to close.
 */
internal fun closeQuietly(closeable: Closeable?) {
    try {
        closeable?.close()
    } catch (ignored: Exception) {
    }
}
