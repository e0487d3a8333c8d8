package com.youzan.wantui.util

import android.content.Context
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.widget.Toast

/**
 * Toast extensions for contexts and fragments. [toastSingleInstance] reuses one toast, so a new
 * message replaces the one on screen instead of queueing behind it.
 */
fun Context.toast(msg: CharSequence) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
}

fun Context.toast(@StringRes msgRes: Int) {
    Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(msg: CharSequence) {
    context?.toast(msg)
}

fun Fragment.toast(@StringRes msgRes: Int) {
    context?.toast(msgRes)
}

fun Fragment.showToast(msg: CharSequence) {
    context?.toast(msg)
}

private var singleToast: Toast? = null

fun Context.toastSingleInstance(msg: CharSequence) {
    singleToast?.cancel()
    singleToast = Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).also { it.show() }
}
