package com.youzan.mobile.servicecentersdk.lib

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Re-writes a date from one pattern to another, e.g. "2019.03.07" from "yyyy.MM.dd" to
     * "yyyy-MM-dd HH:mm:ss" gives "2019-03-07 00:00:00". An empty or unreadable date gives "".
     */
    @JvmStatic
    fun convertDate(source: String?, fromPattern: String, toPattern: String): String {
        if (source.isNullOrEmpty()) {
            return ""
        }
        return try {
            val date = SimpleDateFormat(fromPattern, Locale.getDefault()).parse(source) ?: return ""
            SimpleDateFormat(toPattern, Locale.getDefault()).format(date)
        } catch (e: ParseException) {
            ""
        }
    }

    /** The current time as "yyyyMMdd_HHmmss", for file names. */
    @JvmStatic
    fun formatNow(): String {
        return SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    }
}
