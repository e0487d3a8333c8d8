/*
 * Helpers that pick a disk cache directory, open the app's private preferences, copy a stream into
 * a file and decode an image file scaled down to a target size. Image decoding takes two passes:
 * the first reads only the bounds so that calculateInSampleSize can choose a power-of-two
 * reduction before any pixels load. The object holds no state.
 */
package com.youzan.mobile.splash.utils

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object Utils {
    private fun getPrefsName(context: Context): String {
        return "zan_splash_" + context.packageName
    }

    fun getDiskCachePath(context: Context): String {
        // External cache is preferred when storage is mounted or built in; otherwise the internal
        // cache dir is used.
        val cachePath: String? = if ("mounted" == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            val externalCache = context.externalCacheDir
            externalCache?.absolutePath
        } else {
            val cache = context.cacheDir
            cache?.absolutePath
        }
        // If the chosen cache dir is unavailable, this falls back to the external storage root,
        // which is itself an empty string when storage is removable and not mounted.
        return if (TextUtils.isEmpty(cachePath)) {
            getExternalStoragePath()
        } else {
            cachePath!!
        }
    }

    fun getPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(getPrefsName(context), Context.MODE_PRIVATE)
    }

    private fun getExternalStoragePath(): String {
        var sdDir: File? = null
        val sdCardExist = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory()
        }
        return sdDir?.absolutePath ?: ""
    }

    @Suppress("DEPRECATION")
    fun decodeSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        options.inDither = true
        options.inPreferredConfig = Bitmap.Config.ARGB_4444
        var bitmap: Bitmap? = null
        // A missing file returns null before any decoding; an OutOfMemoryError in the full decode
        // also ends in null.
        if (!File(filePath).exists()) return null
        // With inJustDecodeBounds set, this call loads no pixels and only fills outWidth and
        // outHeight for the size calculation.
        BitmapFactory.decodeFile(filePath, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        try {
            bitmap = BitmapFactory.decodeFile(filePath, options)
        } catch (e: OutOfMemoryError) {
            System.gc()
        }
        return bitmap
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // The factor doubles while both halved sides still meet the request. For example,
        // 4000x3000 with a 1000x750 request goes to 2, then 4, then stops because 1500/4 = 375 is
        // below 750, so the image decodes at 1000x750. Images already within the request keep a
        // factor of 1.
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = 1
            val halfHeight = height / 2
            val halfWidth = width / 2
            while (halfHeight / inSampleSize >= reqHeight
                    && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * Returns true only when the whole stream was copied without an IOException; a null stream
     * returns false without creating the file.
     */
    fun saveStreamToFile(filePath: String, stream: InputStream?): Boolean {
        if (stream == null) return false
        var fileOutputStream: FileOutputStream? = null
        var bufferedInputStream: BufferedInputStream? = null
        var ret = false
        try {
            fileOutputStream = FileOutputStream(filePath)
            bufferedInputStream = BufferedInputStream(stream)
            val bytes = ByteArray(1024)
            while (true) {
                val len = bufferedInputStream.read(bytes)
                if (len == -1) break

                fileOutputStream.write(bytes, 0, len)
            }
            ret = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Both streams are closed whatever happened, so the caller's stream is closed too;
            // errors while closing are ignored and leave the result unchanged.
            try {
                fileOutputStream?.apply {
                    flush()
                    close()
                }
                bufferedInputStream?.apply {
                    close()
                }
            } catch (throwable: Throwable) {
            }
        }
        return ret
    }
}
