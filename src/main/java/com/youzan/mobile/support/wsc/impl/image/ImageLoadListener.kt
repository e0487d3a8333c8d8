/*
 * Adapts YzImg load events to an ImageLoadCallback for one ImageView.
 */
package com.youzan.mobile.support.wsc.impl.image

import android.graphics.Bitmap
import android.widget.ImageView
import com.youzan.mobile.support.wsc.image.ImageLoadCallback
import com.youzan.yzimg.BaseListener

class ImageLoadListener : BaseListener() {
    /**
     * Both properties must be set before any load event arrives, because reading them unset
     * throws.
     */
    lateinit var callback: ImageLoadCallback<ImageView>
    lateinit var imageView: ImageView

    override fun onBitmapLoaded(bitmap: Bitmap?) {
        // A null bitmap is reported as an error.
        bitmap?.let {
            callback.onLoaded(imageView, it)
        } ?: callback.onError(imageView)
    }

    override fun onFailed(throwable: Throwable?) {
        callback.onError(imageView)
    }
}
