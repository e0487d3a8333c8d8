package com.youzan.mobile.biz.wsc.api.entity

import android.os.Parcelable
import android.support.annotation.Keep

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * 商品编辑页保存公共属性值
 */
@Keep
@Parcelize
data class GoodsPubParams(
        //公共参数
        @SerializedName("public_pro_params")
        @JSONField(name = "public_pro_params")
        var public_pro_params: MutableList<PropertyParams>? = null,

        @SerializedName("status")
        var status: Int = 0

): Parcelable
