/*
 * Forgets one module's cached version id and config, in memory and in the database, so the next
 * fetch sends version 0 and reads fall back to the backup.
 */
package com.youzan.mobile.config

import android.text.TextUtils
import com.youzan.mobile.DataManager
import com.youzan.mobile.config.constant.ConfigConstants

internal class RemoveCacheForConfigRunnable : Runnable {

    /**
     * Must be set before run is called.
     */
    lateinit var center: ConfigCenter

    var key: String = ""

    override fun run() {
        // An empty key changes nothing.
        if (TextUtils.isEmpty(key)) return
        center.versionJson?.remove(key)
        center.dataJson?.remove(key)
        try {
            DataManager.getDatabase().saveCluster(ConfigConstants.versionKey, center.versionJson?.toString())
            DataManager.getDatabase().saveCluster(ConfigConstants.dataKey, center.dataJson?.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
