package com.youzan.mobile.marketing.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    /** The time of day of date as "HH:mm", the form a daily start or end time is stored in. */
    @JvmStatic
    fun getTimeFormat(date: Date): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(date)
}
