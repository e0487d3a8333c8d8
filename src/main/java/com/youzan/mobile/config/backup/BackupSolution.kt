/*
 * Keeps one config center backup string under a fixed database key; loadBackup gives null when
 * nothing is stored, and a failed save only prints its ClusterException.
 */
package com.youzan.mobile.config.backup

import com.youzan.mobile.DataManager
import com.youzan.mobile.tools.ClusterException

class BackupSolution {

    companion object {

        val backupKey = "apolloconfigcenter.backup.data"

        fun loadBackup(): String? {
            return DataManager.getDatabase().getString(backupKey, null)
        }

        fun saveBackup(data: String) {
            try {
                DataManager.getDatabase().putString(backupKey, data)
            } catch (e: ClusterException) {
                e.printStackTrace()
            }

        }

    }

}
