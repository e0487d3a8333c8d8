/*
 * Declares an internal callback that delivers either a finished Bitmap or the Throwable that
 * prevented it.
 */
package com.youzan.mobile.zanfeedback.util

import android.graphics.Bitmap

internal interface BitmapListener {

    fun onBitmapReady(bitmap: Bitmap)

    fun onError(e: Throwable)
}
