/*
 * Holds the splash module's shared settings and file helpers: the cached image file name,
 * preference keys, the per-package preferences file, cache folder lookup, sampled bitmap decoding
 * and copying a stream to a file. The keys have private setters, so other code can read them but
 * not change them.
 */
package com.youzan.mobile.splash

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
    //缓存闪屏页广告图片到本地的名称
    var imageFileName = "ad_image.png"
        private set

    //保存到SharePreference中的，是否展示闪屏页广告的Key
    var showAdKey = "key_show_ad"
        private set

    //保存到SharePreferences中的，最近一条广告的图片地址
    var lastUrlKey = "lastUrl"
        private set

    //保存到SharePreferenced中的，广告对应的跳转链接
    var routeUrlKey = "routeUrl"
        private set

    val externalStoragePath: String
        get() {
            var cacheDirPath = ""

            // The root of external storage is used when it is mounted or cannot be removed;
            // otherwise the result is "".
            if ((Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                cacheDirPath = Environment.getExternalStorageDirectory()
                        .absolutePath
            }

            return cacheDirPath
        }

    private fun getSharedPrefsName(context: Context): String {
        return "zan_splash_" + context.packageName
    }

    fun getCacheDirPath(context: Context): String {
        // Removable storage that is not mounted leads to the app's internal cache; otherwise the
        // external cache folder is used, and a null or empty result falls back to
        // externalStoragePath, which may itself be "".
        val cacheDirPath: String? = if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            context.cacheDir?.absolutePath
        } else {
            context.externalCacheDir?.absolutePath
        }
        return (if (TextUtils.isEmpty(cacheDirPath))
            externalStoragePath
        else
            cacheDirPath)!!
    }

    fun getSharedPrefs(context: Context): SharedPreferences {
        // The file name includes the package name, so each app that hosts the module gets its own
        // splash settings.
        return context.getSharedPreferences(getSharedPrefsName(context), Context.MODE_PRIVATE)
    }

    /**
     * Decodes in two passes: first only the bounds, to pick a sample size, then the pixels. It
     * returns null when the file does not exist or the decode runs out of memory.
     */
    fun decodeSampledBitmap(filePath: String, reqWidth: Int, reqHeight: Int): Bitmap? {
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
            inDither = true
            // The preferred config asks for two bytes per pixel, half the memory of ARGB_8888.
            inPreferredConfig = Bitmap.Config.ARGB_4444
            if (!File(filePath).exists()) {
                return null
            }

            BitmapFactory.decodeFile(filePath, this)
            inSampleSize = computeSampleSize(this, reqWidth, reqHeight)
            inJustDecodeBounds = false
        }

        return try {
            BitmapFactory.decodeFile(filePath, options)
        } catch (e: OutOfMemoryError) {
            System.gc()
            null
        }

    }

    /**
     * Doubles the sample size while half the image, divided by it, still meets both requested
     * sizes. Example: a 4000x3000 image with a request of 1000x750 halves to 2000x1500; the size
     * goes from 2 to 4 because 1000 and 750 meet the request, then stops at 4, giving 1000x750.
     */
    private fun computeSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        var inSampleSize = 1
        val height = options.outHeight
        val width = options.outWidth

        // An image no larger than the request in both directions keeps the sample size 1.
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = 2
            val halfHeight = height / 2
            val halfWidth = width / 2

            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2
            }
        }

        return inSampleSize
    }

    /**
     * Copies the stream into the file in 1024-byte chunks and overwrites any file already at that
     * path. It returns true only when the whole copy ends without an IOException; a null stream
     * returns false.
     */
    fun writeStreamToFile(filePath: String, inputStream: InputStream?): Boolean {
        var isSuccess = false

        if (inputStream == null) {
            return false
        }

        var out: FileOutputStream? = null
        var `in`: BufferedInputStream? = null

        try {
            out = FileOutputStream(filePath)
            `in` = BufferedInputStream(inputStream)
            val buffer = ByteArray(1024)

            do {
                val read = `in`.read(buffer)
                if (read == -1) {
                    break
                }

                out.write(buffer, 0, read)
            } while (true)

            isSuccess = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing the buffered wrapper also closes the stream the caller passed in.
            try {
                out?.flush()
                out?.close()
                `in`?.close()
            } catch (e: Throwable) {
                // failures while closing are ignored
            }
        }

        return isSuccess
    }



}
