package com.youzan.mobile.zanim.util

import android.app.Application
import android.os.Build
import java.io.File

/**
 * The name of the process this code runs in, to tell the app's main process (named as the
 * package) from its service processes.
 */
object ProcessUtil {

    @JvmStatic
    fun getCurrentProcessName(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()?.let { if (it.isNotEmpty()) return it }
        }
        return try {
            File("/proc/self/cmdline").readText().trim { it <= ' ' || it == '\u0000' }.ifEmpty { null }
        } catch (e: Exception) {
            null
        }
    }
}
