/*
 * Formats durations as Chinese text in days, hours, minutes and seconds. getDistanceTime takes two
 * millisecond timestamps and drops leading zero units, while formatSeconds takes a count of
 * seconds and adds larger units only once the smaller one exceeds its range.
 */
package com.dornevik.kdt.wsc.order.utils

object OrderTimeUtils {
    fun getDistanceTime(millis1: Long, millis2: Long): String {
        var time1 = millis1
        var time2 = millis2
        var diff: Long
        // Swapping makes the result independent of argument order, so the difference is never
        // negative.
        if (time1 < time2) {
            val tmp = time1
            time1 = time2
            time2 = tmp
        }
        diff = time1 - time2
        // Each unit is the total minus the larger units already counted, e.g. 90,061,000 ms gives
        // 1 day, 1 hour, 1 minute, 1 second.
        var day = diff / (24 * 60 * 60 * 1000)
        var hour = diff / (60 * 60 * 1000) - day * 24
        var min = diff / (60 * 1000) - day * 24 * 60 - hour * 60
        var sec = diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60
        // Only leading zero units are dropped: once a unit is non-zero, all smaller units follow
        // even when zero; differences under one second give "0秒".
        if (0L != day) {
            return day.toString() + "天" + hour + "小时" + min + "分钟" + sec + "秒"
        } else if (0L != hour) {
            return hour.toString() + "小时" + min + "分钟" + sec + "秒"
        } else if (0L != min) {
            return min.toString() + "分钟" + sec + "秒"
        } else if (0L != sec) {
            return sec.toString() + "秒"
        }
        return "0秒"
    }

    fun formatSeconds(passedSeconds: Long): String {
        var result = passedSeconds.toString() + "秒"
        // The checks are strict, so 60 seconds stays "60秒" and 3600 seconds gives "60分0秒"; 90000
        // seconds gives 1500 minutes, 25 hours, and so "1天1小时0分0秒". Negative input is returned as
        // plain seconds.
        if (passedSeconds > 60) {
            val sec = passedSeconds % 60
            val min = passedSeconds / 60
            result = min.toString() + "分" + sec + "秒"
            if (min > 60) {
                val mint = min % 60
                val hour = min / 60
                result = hour.toString() + "小时" + mint + "分" + sec + "秒"
                if (hour > 24) {
                    val hourt = hour % 24
                    val day = hour / 24
                    result = day.toString() + "天" + hourt + "小时" + mint + "分" + sec + "秒"
                }
            }
        }
        return result
    }
}
