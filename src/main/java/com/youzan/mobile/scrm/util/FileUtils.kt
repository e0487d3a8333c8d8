package com.youzan.mobile.scrm.util

import com.youzan.mobile.scrm.SDKConfig
import java.io.File

/**
 * Image files of the customer SDK, under the app's external pictures folder (or its cache when
 * there is no external storage): camera shots and temporary copies made for previews.
 */
object FileUtils {

    private fun imageDir(): File {
        val app = SDKConfig.application ?: throw IllegalStateException("SDKConfig.initialize has not run")
        val dir = app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES) ?: File(app.cacheDir, "images")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /** A new file for a camera shot, named by the time it is taken. */
    @JvmStatic
    fun getImageFile(): File = File(imageDir(), "IMG_" + System.currentTimeMillis() + ".jpg")

    /** A new temporary image file in the cache folder. */
    @JvmStatic
    fun getTempImageFile(): File {
        val app = SDKConfig.application ?: throw IllegalStateException("SDKConfig.initialize has not run")
        return File.createTempFile("scrm_", ".jpg", app.cacheDir)
    }

    /** Deletes the file at path; true when it is gone afterwards. */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) {
            return false
        }
        val file = File(path)
        return !file.exists() || file.delete()
    }
}
