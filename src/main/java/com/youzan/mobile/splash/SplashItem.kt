/*
 * Data for one splash ad: an image URL, a route URL and a display window given in seconds.
 * splashUrl runs the time check again on every read, so the same item can switch between showing
 * and hiding as the clock moves. equals and hashCode use all four fields, so two items with the
 * same content count as one ad.
 */
package com.youzan.mobile.splash

import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Log

@Keep
data class SplashItem(var imageURL: String? = null, var routeURL: String? = null, var startTime: Long? = null, var endTime: Long? = null) {

    val splashUrl: String
        get() {
            val checkSplashEnable = checkSplashEnable()
            Log.d("ZanSplash", "check splash enable : $checkSplashEnable")
            // An empty image URL gives "" even when the time window is open.
            return if (checkSplashEnable && !TextUtils.isEmpty(imageURL)) {
                imageURL!!
            } else ""
        }

    /**
     * 每次获取闪屏页地址，都实时检查一下闪屏页是否有效
     */
    private fun checkSplashEnable(): Boolean {
        // A time is taken as set only when it is above zero, so 0 and null both mean unset.
        val startTimeValid = startTime != null && startTime!! > 0
        val endTimeValid = endTime != null && endTime!! > 0

        // With neither time set the ad has no time limit and always counts as enabled.
        if (!startTimeValid && !endTimeValid) {
            return true
        }

        //广告展示不考虑毫秒数
        val currentTime = System.currentTimeMillis() / 1000

        // For start=100, end=200: at now=150 it shows, at now=200 it does not, and at now=50 it
        // has not started. A start with no end, or an end with no start, is never shown.
        if (startTimeValid) {
            if (startTime!! > currentTime) {
                return false
            }

            if (endTimeValid) {
                return currentTime < endTime!!
            } else {
                return false
            }
        }

        return false
    }

    /**
     * A null routeURL becomes "", so callers never receive null.
     */
    val routeUrl: String
        get() = if (routeURL != null) routeURL!! else ""

    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("{")
                .append("imageURL: ")
                .append(imageURL)
                .append(", ")
                .append("routeURL: ")
                .append(routeURL)
                .append(", ")
                .append("startTime: ")
                .append(startTime)
                .append(", ")
                .append("endTime: ")
                .append(endTime)
                .append("}")

        return builder.toString()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is SplashItem) {
            return false
        }

        return imageURL == other.imageURL && routeURL == other.routeURL &&
                startTime == other.startTime && endTime == other.endTime
    }

    override fun hashCode(): Int {
        // The four field hashes are combined with a factor of 31, a null field counting as 0,
        // which matches the fields that equals compares.
        var hashCode = if (imageURL != null) imageURL!!.hashCode() else 0

        hashCode = hashCode * 31 + if (routeURL != null) routeURL!!.hashCode() else 0
        hashCode = hashCode * 31 + if (startTime != null) startTime!!.hashCode() else 0
        hashCode = hashCode * 31 + if (endTime != null) endTime!!.hashCode() else 0

        return hashCode
    }

}
