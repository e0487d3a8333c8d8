/*
 * Loads an image URL into a full-size Bitmap through Glide, blocking its thread until done, then
 * reports the outcome to an ImageDownLoadCallBack.
 */
package com.youzan.mobile.biz.wsc.utils

import android.content.Context
import android.graphics.Bitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target

class ImageDownLoadService(
        private var url: String,
        private var context: Context,
        private var callBack: ImageDownLoadCallBack
) : Runnable {

    override fun run() {
        var bitmap: Bitmap? = null
        try {

            val future = Glide.with(context)
                    .asBitmap().load(url)
                    .submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
            bitmap = future.get()

        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (bitmap != null) {
                // Because this sits in finally, each run calls exactly one of onSuccess or
                // onFailure, on the thread that runs run.
                callBack.onSuccess(bitmap)
            } else {
                callBack.onFailure()
            }
        }

    }

    interface ImageDownLoadCallBack {
        fun onSuccess(resource: Bitmap)
        fun onFailure()
    }

}
