package com.dornevik.print.wscprint.utils

/** Checks the print module runs before it acts on a server answer or a repeated job. */
object PrintSDKCheckUtils {

    /** Runs [onResponse] when the server sent an instruction list (possibly empty), else [onMissing]. */
    @JvmStatic
    fun checkPrintResponse(response: List<*>?, onResponse: () -> Unit, onMissing: () -> Unit = {}) {
        if (response != null) onResponse() else onMissing()
    }

    /** Runs [onCached] when the job was printed before (a cached time exists), else [onFirst]. */
    @JvmStatic
    fun checkPrintInterval(lastPrintTime: Long?, onCached: () -> Unit, onFirst: () -> Unit) {
        if (lastPrintTime != null) onCached() else onFirst()
    }
}
