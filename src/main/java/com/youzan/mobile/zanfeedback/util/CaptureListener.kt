/*
 * Public callback reporting a capture result as a Uri, or the Throwable on failure.
 */
package com.youzan.mobile.zanfeedback.util

import android.net.Uri

interface CaptureListener {

    fun onCaptured(uri: Uri)

    fun onError(throwable: Throwable)
}
