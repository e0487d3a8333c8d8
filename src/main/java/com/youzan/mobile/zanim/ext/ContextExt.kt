package com.youzan.mobile.zanim.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build

fun Context.copyTextToClipBoard(text: String){
    // Before HONEYCOMB only the older android.text.ClipboardManager exists.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        val cmb: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        cmb.setPrimaryClip(ClipData.newPlainText("label", text))
    } else {
        val clip: android.text.ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as android.text.ClipboardManager
        clip.text = text
    }
}

fun Context.dip2Px(dp: Float): Int {
    val density = resources.displayMetrics.density
    // Adding 0.5 rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5px.
    return (dp * density + 0.5f).toInt()
}

/**
 * The guide to receiving messages in time: the notice problem check, which lists what the
 * device's settings block (notifications, running in the background) and how to allow it.
 */
fun android.app.Activity.openTutorial() {
    startActivity(android.content.Intent(this, com.youzan.mobile.zanim.frontend.msglist.notice.NoticeProblemActivity::class.java))
}
