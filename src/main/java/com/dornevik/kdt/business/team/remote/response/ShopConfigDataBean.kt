/*
 * Holds the mini-program entry switch; weappAvailable stays false when absent.
 */
package com.dornevik.kdt.business.team.remote.response

import com.google.gson.annotations.SerializedName

/**
 * 获取微信小程序入口开关
 */
class ShopConfigDataBean {

    @SerializedName("weappAvailable")
    val weappAvailable: Boolean = false

}
