package com.youzan.mobile.zanim.ext

import android.content.Context
import android.content.Intent

// Restricts the intent to this app's package; returns null when nothing there can handle it.
fun Intent.checkActivityAvailable(context: Context): Intent? {
    // setPackage changes this intent itself, even when null is returned.
    setPackage(context.packageName)
    return if (resolveActivity(context.packageManager) != null) {
        this
    } else {
        null
    }
}

fun Intent?.getStringExtraOrDefault(key: String, default: String = ""): String {
    // A null intent or a missing key yields default.
    return if (this != null && hasExtra(key)) {
        getStringExtra(key)
    } else {
        default
    }
}
