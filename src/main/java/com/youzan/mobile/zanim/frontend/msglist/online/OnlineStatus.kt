/*
 * Holds an agent's online flags, read by Gson from the JSON keys web_online, busy, mobile_notice
 * and mobile_online. getMobileOnlineStatus turns the mobile flags into a MobileOnlineStatus value.
 */
package com.youzan.mobile.zanim.frontend.msglist.online

import com.google.gson.annotations.SerializedName

/**
 * 客服在线状态
 */
data class OnlineStatus(
        /**
         * 客服是否在 Web 端在线
         */
        @SerializedName("web_online") var webOnline: Boolean,
        /**
         * 客服是否忙碌
         */
        @SerializedName("busy") var busy:Boolean,
        /**
         * 客服通知是否开启
         */
        @SerializedName("mobile_notice") var mobileNotice: Boolean,
        /**
         * mobile_online 客服是否在 Mobile 端在线
         */
        @SerializedName("mobile_online") var mobileOnline:Boolean) {
    fun isMobileNoticeOn(): Boolean {
        return mobileNotice
    }

    fun isWebOnline(): Boolean {
        return webOnline
    }

    /**
     * Returns the same field as isMobileNoticeOn.
     */
    fun isMobileNotice():Boolean
            = mobileNotice

    /**
     * Returns the same field as isWebOnline.
     */
    fun isWebOnlineStatus():Boolean
            = webOnline
    /**
     * 根据客服前端 mobile 端在线状态， 转换为业务内使用的状态枚举
     */
    fun getMobileOnlineStatus():MobileOnlineStatus{
        // 在线
        if (mobileOnline && !busy) {
            // For example, mobileOnline true with busy false gives ONLINE.
            return MobileOnlineStatus.ONLINE
        }
        // 忙碌
        if (mobileOnline && busy) {
            // For example, mobileOnline true with busy true gives BUSY.
            return MobileOnlineStatus.BUSY
        }
        // 挂起
        if (!mobileOnline) {
            // When mobileOnline is false, busy is ignored, so both false/false and false/true give
            // HOLD.
            return MobileOnlineStatus.HOLD
        }
        return MobileOnlineStatus.HOLD
    }
}
