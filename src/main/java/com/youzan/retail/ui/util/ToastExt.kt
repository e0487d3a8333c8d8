package com.youzan.retail.ui.util

import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.widget.Toast

/**
 * Short toasts from a fragment; a fragment without a context shows nothing.
 */
fun Fragment.toast(msg: CharSequence) {
    val ctx = context ?: return
    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
}

fun Fragment.toastRes(@StringRes msgRes: Int) {
    val ctx = context ?: return
    Toast.makeText(ctx, msgRes, Toast.LENGTH_SHORT).show()
}
