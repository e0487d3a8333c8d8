/*
 * Posts delayed work to the main thread through one shared Handler, created on the first post.
 */
package com.youzan.mobile.studycentersdk.utils

import android.os.Handler
import android.os.Looper

object GlobalHandler {

    private val mainHandlerLazy = lazy { Handler(Looper.getMainLooper()) }

    private val mainHandler by mainHandlerLazy

    fun postDelayed( runnable: Runnable, delayMillis: Long){
        mainHandler.postDelayed(runnable, delayMillis)
    }
}
