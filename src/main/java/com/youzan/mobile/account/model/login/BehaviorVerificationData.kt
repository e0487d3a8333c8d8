package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 行为验证数据
 */
@Keep
data class BehaviorVerificationData @JvmOverloads constructor(
        @SerializedName("touchData") val touchData: TouchData = TouchData(),
        // 陀螺仪轨迹数据
        @SerializedName("gyroscopeTrack") val gyroscopeTrack: List<GyroscopeTrack> = emptyList(),
        // 速度轨迹
        @SerializedName("speedTrack") val speedTrack: List<SpeedTrack> = emptyList(),
        // 点击区域
        @SerializedName("clickAreaData") val clickAreaData: List<ClickAreaData> = emptyList(),
        // 页面曝光时长
        @SerializedName("getPageExposureTime") val getPageExposureTime: GetPageExposureTime = GetPageExposureTime()
)
