/*
 * Persists log entries as one JSON object per line in skylog.log under the app's files directory.
 * append adds a line, readAll parses every line back into LogBeans, count is the size of that
 * list, and clear truncates the file. The object takes no lock of its own; SkyLogManager wraps
 * append and clear in its lock.
 */
package com.youzan.mobile.zanlog.skylog

import com.google.gson.Gson
import com.youzan.mobile.zanlog.Log
import com.youzan.mobile.zanlog.config.ConfigCenter
import com.youzan.mobile.zanlog.report.LogBean
import java.io.File
import java.io.IOException

object SkyLogCacheManager {

    private val gson = Gson()

    private  fun getLogFile(): File {
        // The location comes from ConfigCenter's context, not the one passed to SkyLogManager.
        val logFile = File(ConfigCenter.getInstance().context.filesDir,"skylog.log")
        if (logFile.parentFile?.exists() == false) {
            logFile.parentFile?.mkdirs()
        }
        return logFile
    }

    fun append(logBean: LogBean?) {
        logBean?.let {
            // The trailing newline is what lets readLines split entries; a null bean writes
            // nothing.
            getLogFile().appendText(gson.toJson(it) + "\n")
        }
    }

    fun readAll(): List<LogBean> {
        val logs = mutableListOf<LogBean>()
        try {
            // If reading the file fails, the error is logged and an empty list is returned.
            getLogFile().readLines().forEach {
                if (it.isNotEmpty()) {
                    try {
                        // A malformed line is logged and skipped, so one bad entry does not block
                        // the others.
                        val logBean = gson.fromJson(it, LogBean::class.java)
                        logBean?.let {
                            logs.add(logBean)
                        }
                    } catch (e: Throwable) {
                        Log.error("SkyLogCacheManager","fromJson error:${it}")
                    }
                }
            }
        } catch (e: Throwable) {
            Log.error("SkyLogCacheManager", "getAll error:${e?.message}")
        }
        return logs
    }

    fun count(): Int {
        return readAll().size
    }

    @Throws(IOException::class)
    fun clear() {
        val logFile = getLogFile()
        // Writing an empty string truncates the file rather than deleting it.
        logFile.writeText("")
    }
}
