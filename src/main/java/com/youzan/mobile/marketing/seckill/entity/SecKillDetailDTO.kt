/*
 * Holds one seckill event's details: goods identity, begin and end given both as strings and as
 * longs, purchase limits, notice and cancel times, SKU entries and stock totals. Parcelize
 * generates the Parcelable code from the constructor properties, and the SerializedName
 * annotations fix the JSON keys a Gson reader maps.
 */
package com.youzan.mobile.marketing.seckill.entity

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor. A reader using it
 * leaves absent keys at these defaults, such as cancelTime 5, noticeTime 10 and useFollow 1.
 */
@Keep
@Parcelize
data class SecKillDetailDTO(
        var id: Long = 0,
        var goodsTitle: String? = null,
        var thumbUrl: String? = null,

        @SerializedName(value = "beginAt")
        var beginAt: String? = null,
        var beginTime: Long = 0,
        var endTime: Long = 0,

        @SerializedName(value = "endAt")
        var endAt: String? = null,
        @SerializedName(value = "cancelTime")
        var cancelTime: Int = 5,
        @SerializedName(value = "goodsId")
        var goodsId: Long = 0,
        @SerializedName(value = "isCheckRight")
        var isCheckRight: Int = 0,
        @SerializedName(value = "isLimit")
        var isLimit: Int = 0,
        @SerializedName(value = "limitNum")
        var limitNum: Int = 0,
        @SerializedName(value = "noticeTime")
        var noticeTime: Int = 10,
        @SerializedName(value = "questionId")
        var questionId: Long = 0,
        @SerializedName(value = "skuInfos")
        var skuInfos: List<SkuInfo>? = null,
        var tag: String? = null,
        var title: String? = null,
        var useFollow: Int = 1,
        var useQuestion: Int = 0,

        var totalCurrentStock: Int = 0,
        var totalFrozenStock: Int = 0,
        var totalSeckillStock: Int = 0,
        var status: Int = 0
) : Parcelable
