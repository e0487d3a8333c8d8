/*
 * Downloads an image from a URL, decodes it into a bitmap and writes it as a JPEG into the shared
 * Pictures folder. The caller starts everything through saveImage. The network and file work run
 * on an RxJava IO thread, and the boolean result comes back on the main thread as a toast.
 * Failures inside the download path are caught and turned into false rather than passed to the
 * subscriber.
 */
package com.youzan.mobile.support.impl.web.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import com.youzan.mobile.zanpermissions.ZanPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class ZanWebImageUtils {

    companion object {

        /**
         * Returns null and schedules nothing when context is null or url is null or empty.
         * Otherwise it returns the live subscription, which the caller may dispose to drop the
         * result toast.
         */
        fun saveImage(context: Context?, url: String?): Disposable? =
            context?.run {
                if (url.isNullOrEmpty()) {
                    // Because run is inline, this returns from saveImage itself, not just from the
                    // lambda.
                    return null
                }
                // Only warns; the save is still attempted
                if (!hasStoragePermission(context)) {
                    Toast.makeText(context, "图片保存失败，没有文件读写权限", Toast.LENGTH_SHORT).show()
                }
                // The download, decode and file write all happen on the IO thread. Only SaveResult
                // runs on the main thread.
                Observable.just(url)
                    .subscribeOn(Schedulers.io())
                    .map(SaveFromUrl(context))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SaveResult(context))
            }

        private fun hasStoragePermission(context: Context): Boolean =
            ZanPermissions.hasPermissions(
                context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )

        private fun url2bitmap(context: Context, url: String): Boolean {
            var bitmap: Bitmap? = null
            return try {
                val urlConnection = URL(url).openConnection() as HttpURLConnection
                val contentLength = urlConnection.contentLength
                urlConnection.connect()
                val inputStream = urlConnection.inputStream
                // Content length is -1 when the server does not send it
                val bis = if (contentLength > 0) {
                    BufferedInputStream(inputStream, contentLength)
                } else {
                    BufferedInputStream(inputStream)
                }
                bitmap = BitmapFactory.decodeStream(bis)
                bis.close()
                inputStream.close()
                // decodeStream yields null for data it cannot decode, so non-image content ends as
                // false without throwing.
                return bitmap?.let {
                    saveBitmapToGallery(context, it)
                } ?: false
            } catch (e: Exception) {
                // Only an Activity offers runOnUiThread, so other contexts get no toast from here.
                // The false returned below still reaches SaveResult, so an Activity caller sees
                // two failure toasts.
                if (context is Activity) {
                    context.runOnUiThread(ToastRunnable(context))
                }
                e.printStackTrace()
                false
            } finally {
                // Recycling here is fine because saveBitmapToGallery has already finished
                // compressing the pixels by the time finally runs.
                bitmap?.recycle()
            }
        }

        private fun saveBitmapToGallery(context: Context, bitmap: Bitmap): Boolean {
            val suffix = ".jpg"
            // A random UUID name means repeated saves of the same URL never overwrite an earlier
            // file.
            val fileName = "${UUID.randomUUID()}$suffix"
            val picDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            )
            val saveFile = File(picDir, fileName)
            // This is opened outside the try, so a failure to create the file propagates to
            // url2bitmap's catch instead of returning false here.
            val fos = FileOutputStream(saveFile)
            return try {
                // The quality setting of 90 is on compress's 0 to 100 scale.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                    return false
                }
                fos.flush()
                // Scanning registers the new file so gallery apps can list it. The listener
                // ignores the callback, so true is returned without waiting for the scan.
                MediaScannerConnection.scanFile(
                    context, arrayOf(saveFile.absolutePath),
                    arrayOf("image/jpeg"),
                    ScanCompletedListener
                )
                true
            } catch (e: Exception) {
                false
            } finally {
                fos.close()
            }
        }

        private object ScanCompletedListener : MediaScannerConnection.OnScanCompletedListener {
            override fun onScanCompleted(path: String?, uri: Uri?) {
            }

        }

        /**
         * Adapts url2bitmap to RxJava's map step, so it runs on the IO thread.
         */
        private class SaveFromUrl(private val context: Context) : Function<String, Boolean> {
            override fun apply(url: String): Boolean {
                return url2bitmap(context, url)
            }

        }

        /**
         * Receives the boolean on the main thread, which is where Toast must be shown.
         */
        private class SaveResult(private val context: Context) : Consumer<Boolean> {
            override fun accept(result: Boolean) {
                if (result) {
                    Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show()
                }
            }

        }

        private class ToastRunnable(private val context: Context) : Runnable {
            override fun run() {
                Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
            }

        }
    }
}
