/*
 * Generic callback that reports either a loaded Bitmap or a failure for a target of type IMAGE.
 */
package com.youzan.mobile.support.wsc.image

import android.graphics.Bitmap

interface ImageLoadCallback<IMAGE> {
  fun onLoaded(imageView: IMAGE, bitmap: Bitmap)
  fun onError(imageView: IMAGE)
}
