package com.youzan.mobile.picker.util

import java.util.Locale

/**
 * Time formatting for the media picker's video views.
 */
object DateUtil {

    /** A duration in milliseconds as "mm:ss" (or "h:mm:ss" from one hour up). */
    @JvmStatic
    fun formatTime(timeMs: Int): String {
        val totalSeconds = Math.max(0, timeMs) / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        else String.format(Locale.US, "%02d:%02d", minutes, seconds)
    }
}
