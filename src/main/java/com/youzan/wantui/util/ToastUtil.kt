package com.youzan.wantui.util

import android.content.Context
import android.support.annotation.DimenRes
import android.support.annotation.StringRes
import android.support.v4.app.Fragment
import android.widget.Toast

/**
 * Short toasts shown from a fragment or a context given as the first argument.
 */
fun toast(fragment: Fragment, msg: CharSequence) {
    fragment.context?.let { Toast.makeText(it, msg, Toast.LENGTH_SHORT).show() }
}

fun toast(fragment: Fragment, @StringRes msgRes: Int) {
    fragment.context?.let { Toast.makeText(it, msgRes, Toast.LENGTH_SHORT).show() }
}

fun showToast(context: Context?, msg: CharSequence) {
    context ?: return
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}

fun showToastRes(context: Context?, @StringRes msgRes: Int) {
    context ?: return
    Toast.makeText(context, msgRes, Toast.LENGTH_SHORT).show()
}

/** A dimension resource in whole pixels. */
fun dimenToPx(context: Context, @DimenRes dimenRes: Int): Int =
        context.resources.getDimensionPixelSize(dimenRes)
