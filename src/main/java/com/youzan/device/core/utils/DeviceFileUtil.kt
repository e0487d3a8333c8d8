/*
 * Builds a device-file directory path, preferring app external storage over internal storage.
 */
package com.youzan.device.core.utils

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import java.io.File

class DeviceFileUtil {
    companion object {
        fun getStoragePath(context: Context): String {
            var sdPath = ""
            try {
                // External storage is tried when media is mounted or storage is built in. An
                // exception or a null dir leaves the path empty, which triggers the internal
                // filesDir fallback.
                if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
                        || !Environment.isExternalStorageRemovable()) {
                    val externalFilesDir = context.getExternalFilesDir("yzdevices")
                    sdPath = if (externalFilesDir != null) externalFilesDir.path else ""
                }
            } catch (throwable: Exception) {
            }

            if (TextUtils.isEmpty(sdPath)) {
                sdPath = context.filesDir.path
            }

            return sdPath + File.separator
        }
    }
}
