/*
 * Gson model bundling touch, gyroscope, speed, click-area and page-exposure data for login
 * verification; absent JSON keys fall back to empty lists or default objects.
 */
package com.youzan.mobile.account.model.login

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * JvmOverloads gives Java callers constructors that take only a leading subset of these arguments,
 * with the rest defaulted.
 */
@Keep
data class LoginVerficationData @JvmOverloads constructor(

    @SerializedName("touchData")
    val touchData: TouchData = TouchData(),

    @SerializedName("gyroscopeTrack")
    val gyroscopeTrack: List<GyroscopeTrack> = listOf(),
    @SerializedName("speedTrack")
    val speedTrack: List<SpeedTrack> = listOf(),



    @SerializedName("clickAreaData")
    val clickAreaData: List<ClickAreaData> = listOf(),



    @SerializedName("getPageExposureTime")
    val getPageExposureTime: GetPageExposureTime = GetPageExposureTime()

)
