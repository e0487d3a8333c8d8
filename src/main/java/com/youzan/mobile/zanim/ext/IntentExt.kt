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

// The in-app screen for this intent, or null when no screen of this app handles it.
fun Intent.resolveIntent(context: Context): Intent? = checkActivityAvailable(context)

@JvmName("resolveIntentOf")
fun resolveIntent(intent: Intent, context: Context): Intent? = intent.checkActivityAvailable(context)

// This intent when some activity (of any app) can handle it, else null.
fun Intent.takeIfResolvable(context: Context): Intent? =
        takeIf { resolveActivity(context.packageManager) != null }
