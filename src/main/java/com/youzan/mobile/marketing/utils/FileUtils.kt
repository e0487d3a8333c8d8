package com.youzan.mobile.marketing.utils

import android.os.Environment
import java.io.File

/**
 * Where the marketing posters are saved: a folder under the external pictures directory, so that
 * the gallery can pick them up after a media scan.
 */
internal object FileUtils {

    private const val POSTER_DIR = "marketing"

    /** The poster folder, created when absent. */
    @JvmStatic
    fun getSaveDirectory(): String {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), POSTER_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /** A new file path in dir, named by the time it is made. */
    @JvmStatic
    fun buildFilePath(dir: String): String {
        return dir + File.separator + "poster_" + System.currentTimeMillis() + ".png"
    }
}
