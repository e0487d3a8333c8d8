/*
 * Captures the current activity as an image file for the feedback flow. It refuses to run when the
 * system reports low memory. Otherwise it grabs a bitmap on a background thread through
 * ScreenshotTaker, passes it to BitmapUtils.saveBitmap and reports the saved Uri through
 * CaptureListener. Low memory, a null capture and a save error all end in listener.onError, and no
 * callback fires at all when the activity is already finishing.
 */
package com.youzan.mobile.zanfeedback.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.widget.Toast

object ScreenshotHelper {
    fun captureScreenshot(targetActivity: Activity, listener: CaptureListener) {
        // Low memory stops here with both an error callback and a toast, and no capture is
        // attempted.
        if (isLowMemory(targetActivity)) {
            listener.onError(Throwable("处于低内存状态, 无法反馈"))
            Toast.makeText(targetActivity, "处于低内存状态, 无法反馈", Toast.LENGTH_SHORT).show()
        } else if (!targetActivity.isFinishing) {
            val bitmapListener = object : BitmapListener {
                override fun onBitmapReady(bitmap: Bitmap) {
                    BitmapUtils.saveBitmap(bitmap, targetActivity, object : BitmapUtils.OnSaveBitmapCallback {
                        override fun onSaved(uri: Uri) {
                            listener.onCaptured(uri)
                        }

                        override fun onError(error: Throwable) {
                            listener.onError(error)
                        }
                    })
                }

                override fun onError(throwable: Throwable) {
                    listener.onError(throwable)
                }
            }

            // The anonymous task keeps targetActivity referenced until it completes, and the lint
            // warning for that is suppressed.
            @SuppressLint("StaticFieldLeak")
            val task = object : AsyncTask<Void, Void, Bitmap?>() {
                // Runs off the main thread, and any exception from the capture is swallowed and
                // becomes a null result.
                override fun doInBackground(vararg params: Void?): Bitmap? {
                    var r: Bitmap? = null
                    try {
                        val bitmap = ScreenshotTaker.takeScreenshot(targetActivity)
                        r = bitmap
                    } catch (exception: Exception) {

                    }
                    return r
                }

                // Runs on the main thread, so saving and the listener callbacks start there, and a
                // null bitmap becomes a capture-failure error.
                override fun onPostExecute(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        bitmapListener.onError(Exception("截屏失败"))
                        return
                    }
                    bitmapListener.onBitmapReady(bitmap)
                }
            }
            task.execute()
        }
    }

    @SuppressWarnings("unused")
    private fun isLowMemory(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        return activityManager?.let {
            val memoryInfo = ActivityManager.MemoryInfo()
            it.getMemoryInfo(memoryInfo)
            memoryInfo.lowMemory
        } ?: true
    }
}
