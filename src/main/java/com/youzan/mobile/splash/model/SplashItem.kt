/*
 * Models one splash image with its route, optional second-based time window and show mode.
 * getSplashUrl returns the image URL only while checkSplashEnable allows it and the URL is
 * non-empty, else an empty string.
 */
package com.youzan.mobile.splash.model

import android.support.annotation.Keep
import android.text.TextUtils
import android.util.Log

@Keep
data class SplashItem(
    /**
     * 扩展消息事件名称
     */
    val eventName: String? = "empty",

    /**
     * 图片链接
     */
    var imageURL: String? = null,

    /**
     * 点击跳转链接
     */
    var routerURL: String? = null,

    /**
     * 跳转类型，相当于协议头
     */
    var routerType: String? = null,

    /**
     * 开始时间。对应秒级时间戳，大于 0 时生效
     */
    var startTime: Long? = null,

    /**
     * 结束时间，对应秒级时间戳，大于 0 时生效
     */
    var endTime: Long? = null,

    /**
     * 是否支持点击跳过
     */
    var skipEnable: Boolean = true,

    /**
     * 展示模式，为 "always" 时可重复展示
     */
    var showMode: String? = "always"

) {
    /**
     * No positive start or end means always active. Otherwise both must be positive with start <=
     * now < end: start 100, end 200, now 150 is active, while a start without an end, or an end
     * without a start, is not.
     */
    private fun checkSplashEnable(): Boolean {
        // 没有生效时间则默认有效
        if ((startTime == null || startTime!! <= 0) && (endTime == null || endTime!! <= 0)) {
            return true
        }
        // 获取当前时间，使用秒级时间戳对比
        val currentTime = System.currentTimeMillis() / 1000
        // 对比起始时间
        if (startTime != null && startTime!! > 0) {
            if (currentTime >= startTime!!) {
                return if (endTime == null || endTime!! <= 0) {
                    false
                } else currentTime < endTime!!
            }
        }
        return false
    }

    /**
     * A null router URL reads as an empty string.
     */
    fun getRouteUrl(): String = routerURL ?: ""
    fun getSplashUrl(): String {
        val canShow = checkSplashEnable()
        Log.d("ZanSplash", "check splash enable : $canShow")
        return if (!canShow || TextUtils.isEmpty(imageURL)) {
            ""
        } else imageURL!!
    }

    override fun toString(): String {
        return "{ \n" +
                "imageURL: $imageURL, \n" +
                "routerURL: $routerURL, \n" +
                "routerType: $routerType, \n" +
                "startTime: $startTime, \n" +
                "endTime: $endTime " +
                "\nskipEnable: $skipEnable " +
                "\nshowMode: $showMode " +
                "\n}"
    }
}
