package com.youzan.mobile.zanim.ext

fun Long.normalizeToMillis(): Long {
    // Values above this threshold are treated as microseconds and divided by 1000; anything at or
    // below it is returned unchanged.
    return if (this > 7258093261000L) {
        // too large for a millisecond timestamp, scale down by 1000
        this / 1000
    } else {
        // already in milliseconds
        this
    }
}
