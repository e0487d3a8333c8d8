/*
 * Decodes, scales and saves bitmaps for the feedback feature. Decoding samples large files down
 * before loading pixels, and fitBitmap stretches a bitmap to a target size. The save paths write
 * JPEG or PNG files named by the current time and report a Uri or an error through
 * OnSaveBitmapCallback. saveBitmap writes on the PoolProvider primary pool, while the two nested
 * runnables work and call back on whatever thread runs them.
 */
package com.youzan.mobile.zanfeedback.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

internal class BitmapUtils {

    class CompressBitmapAndSaveAction : Action

    /**
     * Writes a downscaled JPEG at quality 90 into the given directory; onSaved or onError runs on
     * the thread that calls run().
     */
    private class SaveFrameRunnable internal constructor(
        private val file: File, private val bitmap: Bitmap,
        private val callback: OnSaveBitmapCallback
    ) : Runnable {
        override fun run() {
            val frameFile = File(file, "frame_" + System.currentTimeMillis().toString() + "_" + ".jpg")
            try {
                val bos = BufferedOutputStream(FileOutputStream(frameFile))
                val maxSide = if (bitmap.width > bitmap.height) bitmap.width else bitmap.height
                // A longer side above 640 gives 640x320 or 320x640, e.g. 1280x720 becomes 640x320;
                // smaller images, e.g. 400x300, become 320x160, so output is always 2:1.
                if (maxSide > 640) {
                    resizeBitmap(bitmap, 640).compress(Bitmap.CompressFormat.JPEG, 90, bos)
                } else {
                    resizeBitmap(bitmap, 320).compress(Bitmap.CompressFormat.JPEG, 90, bos)
                }
                bos.close()
                val uri = Uri.fromFile(frameFile)
                if (uri != null) {
                    callback.onSaved(uri)
                } else {
                    callback.onError(Throwable("Uri equal null"))
                }
            } catch (e: IOException) {
                callback.onError(e)
            }
        }
    }

    private class SavePngRunnable internal constructor(
        private val directory: File, private val baseName: String,
        private val bitmap: Bitmap, private val quality: Int, private val callback: OnSaveBitmapCallback
    ) : Runnable {
        override fun run() {
            val file = File(directory, baseName + "_" + System.currentTimeMillis() + ".png")
            try {
                val bos = BufferedOutputStream(FileOutputStream(file))
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, bos)
                bos.close()
                val uri = Uri.fromFile(file)
                if (uri != null) {
                    callback.onSaved(uri)
                } else {
                    callback.onError(Throwable("Uri equal null"))
                }
            } catch (e: IOException) {
                callback.onError(e)
            }
        }
    }

    companion object {

        /**
         * Decodes twice: a bounds-only pass fills outWidth and outHeight without allocating
         * pixels, then the real pass shrinks by inSampleSize, so a 4000x3000 file loads near
         * 1000x750.
         */
        fun decodeSampledBitmap(imageFilePath: String): Bitmap {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(imageFilePath, options)
            options.inSampleSize = calculateInSampleSize(options)
            options.inJustDecodeBounds = false
            return BitmapFactory.decodeFile(imageFilePath, options)
        }

        fun fitBitmap(bitmap: Bitmap, width: Float, height: Float): Bitmap {
            // Both targets at zero mean no scaling, and the input itself is returned.
            if (width == 0f && height == 0f) {
                return bitmap
            }
            // A zero in only one target dimension reaches createBitmap, which throws
            // IllegalArgumentException for non-positive sizes.
            val outputBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), Bitmap.Config.ARGB_8888)
            // A portrait source with a landscape target, or the reverse, is returned unchanged;
            // square sources or targets are always scaled.
            if (bitmap.width < bitmap.height && width > height) {
                return bitmap
            }
            if (bitmap.width > bitmap.height && width < height) {
                return bitmap
            }
            val canvas = Canvas(outputBitmap)
            val matrix = Matrix()
            // Each axis scales on its own, so 1000x750 into 800x600 uses 0.8 twice, while 800x800
            // stretches the height by about 1.07.
            matrix.setScale(width / bitmap.width, height / bitmap.height)
            canvas.drawBitmap(bitmap, matrix, Paint())
            return outputBitmap
        }

        // Scales to maxSide along the longer side and half of it along the other
        private fun resizeBitmap(bitmap: Bitmap, maxSide: Int): Bitmap {
            val width: Int
            val height: Int
            // Square images take the else branch, so 600x600 at maxSide 640 becomes 640x320.
            if (bitmap.height > bitmap.width) {
                width = maxSide / 2
                height = maxSide
            } else {
                width = maxSide
                height = maxSide / 2
            }
            return Bitmap.createScaledBitmap(bitmap, width, height, false)
        }

        fun getSaveDirectory(context: Context): File {
            val file: File
            if (context.getExternalFilesDir(null) != null && Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                // getExternalFilesDir is queried again here; if it now returns null, the !! throws
                // and the catch falls back to filesDir.
                file = try {
                    context.getExternalFilesDir(null)!!
                } catch (npe: NullPointerException) {
                    npe.printStackTrace()
                    context.filesDir
                }
            } else {
                file = context.filesDir
            }
            val folder = File(file.absolutePath + "/zanfeedback/")
            // .nomedia is written only on the call that creates the folder; if mkdirs fails, the
            // path is still returned with no folder behind it.
            if (!folder.exists()) {
                if (folder.mkdirs()) {
                    val nomedia = File(folder, ".nomedia")
                    try {
                        nomedia.createNewFile()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                }
            }
            return folder
        }

        // Largest power of two that keeps both half dimensions at or above 500
        fun calculateInSampleSize(options: BitmapFactory.Options): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            if (height > 500 || width > 500) {
                val halfHeight = height / 2
                val halfWidth = width / 2
                // Trace 4000x3000: halves 2000 and 1500 pass at 1 and 2, then 1500/4 = 375 fails,
                // so 4 is returned; 1200x900 stays at 1.
                while (halfHeight / inSampleSize >= 500
                    && halfWidth / inSampleSize >= 500
                ) {
                    inSampleSize *= 2
                }
            }
            return inSampleSize
        }

        /**
         * Writes a full-quality JPEG named bug_<millis>_.jpg into getSaveDirectory on the pool, so
         * this returns at once.
         */
        fun saveBitmap(bitmap: Bitmap, context: Context, callback: OnSaveBitmapCallback) {
            PoolProvider.execute3(Runnable {
                val file = getSaveDirectory(context)
                val jpegFile = File(file, "bug_" + System.currentTimeMillis() + "_" + ".jpg")
                try {
                    val bos = BufferedOutputStream(FileOutputStream(jpegFile))
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
                    bos.close()
                    val uri = Uri.fromFile(jpegFile)
                    // Success and the null-Uri case are posted to the main thread, so callers can
                    // touch views there.
                    Handler(Looper.getMainLooper()).post {
                        if (uri != null) {
                            callback.onSaved(uri)
                        } else {
                            callback.onError(Throwable("Uri equal null"))
                        }
                    }
                } catch (e: IOException) {
                    // Unlike the other outcomes, an IOException reaches onError directly on the
                    // pool thread.
                    callback.onError(e)
                }
            })
        }
    }

    interface OnSaveBitmapCallback {

        fun onSaved(uri: Uri)

        fun onError(error: Throwable)
    }

}
