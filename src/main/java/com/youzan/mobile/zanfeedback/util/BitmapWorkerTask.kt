/*
 * Loads an image file for an ImageView through AsyncTask. The background step decodes a sampled
 * bitmap and, when scaling is enabled, stretches it with fitBitmap. The main-thread step shows the
 * bitmap and notifies the listener only if the weakly held view still exists.
 */
package com.youzan.mobile.zanfeedback.util

import android.graphics.Bitmap
import android.os.AsyncTask
import android.widget.ImageView
import java.lang.ref.WeakReference

internal class BitmapWorkerTask : AsyncTask<String, Void, Bitmap>() {
    private var imageViewRef: WeakReference<ImageView>? = null
    private var targetWidth: Float = 0.toFloat()
    private var targetHeight: Float = 0.toFloat()
    private var scaleEnabled: Boolean = false
    private var listener: OnImageLoadedListener? = null

    /**
     * params[0] is the file path; targets of 0 by 0 make fitBitmap return the decoded bitmap
     * unchanged.
     */
    override fun doInBackground(vararg params: String): Bitmap {
        var bitmap = BitmapUtils.decodeSampledBitmap(params[0])
        if (scaleEnabled) {
            bitmap = BitmapUtils.fitBitmap(bitmap, targetWidth, targetHeight)
        }
        return bitmap
    }

    override fun onPostExecute(bitmap: Bitmap?) {
        if (bitmap != null) {
            // An unset reference or a collected view skips display and the listener.
            val imageView = imageViewRef?.get()
            if (imageView != null) {
                imageView.setImageBitmap(bitmap)
                if (listener != null) {
                    listener!!.onImageLoaded()
                }
            }
        }
    }

    interface OnImageLoadedListener {
        fun onImageLoaded()
    }

}
