package com.youzan.mobile.zanlubanbox.functions.dataclear

import android.content.Context
import java.io.File

/** File helpers of the "clear data" function. */
object LubanBoxFileUtils {

    /** Empties the app's internal and external cache folders (the folders themselves stay). */
    @JvmStatic
    fun clearCache(context: Context) {
        deleteChildren(context.cacheDir)
        deleteChildren(context.externalCacheDir)
    }

    /** Deletes a file, or a folder with everything in it; false when something could not be deleted. */
    @JvmStatic
    fun deleteFile(file: File?): Boolean {
        if (file == null || !file.exists()) return true
        var ok = true
        if (file.isDirectory) {
            file.listFiles()?.forEach { ok = deleteFile(it) && ok }
        }
        return file.delete() && ok
    }

    private fun deleteChildren(dir: File?) {
        dir?.listFiles()?.forEach { deleteFile(it) }
    }
}
