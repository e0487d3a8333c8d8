package com.youzan.mobile.scrm.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loading, converting and saving bitmaps for the customer SDK's posters and card previews.
 */
object BitmapUtil {

    interface onBitmapSaveListener {
        fun onSuccess(file: File?)

        fun onFailure()
    }

    /** Decodes the image file at path; null when it is missing or not an image. */
    @JvmStatic
    fun loadBitmapFromFile(path: String?): Bitmap? {
        if (path.isNullOrEmpty() || !File(path).exists()) {
            return null
        }
        return BitmapFactory.decodeFile(path)
    }

    /** Downloads and decodes the image at url; blocks, so call it off the main thread. */
    @JvmStatic
    fun loadBitmapFromUrl(url: String?): Bitmap? {
        if (url.isNullOrEmpty()) {
            return null
        }
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            connection.inputStream.use { BitmapFactory.decodeStream(it) }
        } catch (e: IOException) {
            null
        } finally {
            connection?.disconnect()
        }
    }

    /**
     * Decodes an image sent as base64 text, bare or as a data URI ("data:image/png;base64,...").
     * Returns null when the text is not valid base64 or not an image.
     */
    @JvmStatic
    fun decodeBase64(code: String): Bitmap? {
        return try {
            val bytes = Base64.decode(code.substringAfter("base64,", code), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val width = if (drawable.intrinsicWidth > 0) drawable.intrinsicWidth else 1
        val height = if (drawable.intrinsicHeight > 0) drawable.intrinsicHeight else 1
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /** Writes bitmap as JPEG to path; true on success. */
    @JvmStatic
    fun saveBitmapToPath(bitmap: Bitmap?, path: String): Boolean {
        if (bitmap == null) {
            return false
        }
        return try {
            val file = File(path)
            file.parentFile?.mkdirs()
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        } catch (e: IOException) {
            false
        }
    }

    private fun albumFile(): File {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "youzan")
        dir.mkdirs()
        return File(dir, "poster_" + System.currentTimeMillis() + ".jpg")
    }

    private fun addToGallery(context: Context, file: File) {
        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.MediaColumns.DATA, file.path)
        try {
            context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        } catch (e: RuntimeException) {
            // The file stays saved even when the gallery cannot index it.
        }
    }

    /** Saves bitmap into the pictures album; the saved file's path, or null on failure. */
    @JvmStatic
    fun saveBitmapToAlbumPath(context: Context, bitmap: Bitmap?): String? {
        val file = albumFile()
        if (!saveBitmapToPath(bitmap, file.path)) {
            return null
        }
        addToGallery(context, file)
        return file.path
    }

    @JvmStatic
    fun saveBitmapToAlbum(context: Context, bitmap: Bitmap?): Boolean = saveBitmapToAlbumPath(context, bitmap) != null

    /** Saves bitmap into the album on a worker thread and reports on the activity's main thread. */
    @JvmStatic
    fun saveBitmapAsync(activity: Activity, bitmap: Bitmap?, listener: onBitmapSaveListener?) {
        Thread {
            val path = saveBitmapToAlbumPath(activity, bitmap)
            activity.runOnUiThread {
                if (path != null) listener?.onSuccess(File(path)) else listener?.onFailure()
            }
        }.start()
    }

    /** Saves bitmap to path on a worker thread and reports on the activity's main thread. */
    @JvmStatic
    fun saveBitmapToPathAsync(activity: Activity?, bitmap: Bitmap?, path: String, listener: onBitmapSaveListener?) {
        Thread {
            val ok = saveBitmapToPath(bitmap, path)
            activity?.runOnUiThread {
                if (ok) listener?.onSuccess(File(path)) else listener?.onFailure()
            }
        }.start()
    }
}
