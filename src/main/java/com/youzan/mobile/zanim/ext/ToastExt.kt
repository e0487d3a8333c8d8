/*
 * Shows short toasts from any thread by posting to a main-looper handler and using the application
 * context.
 */
package com.youzan.mobile.zanim.ext

import android.arch.lifecycle.AndroidViewModel
import android.os.Handler
import android.os.Looper
import android.widget.Toast

private val mainHandler = Handler(Looper.getMainLooper())

fun AndroidViewModel.toast(content: String) {
    mainHandler.post {
        Toast.makeText(getApplication(), content, Toast.LENGTH_SHORT).show()
    }
}
