package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 我的收藏列表数据结构
 * 长度
 * 数据
 */
@Keep
data class FavorListData(
        @SerializedName("data") val data: List<Material>,
        @SerializedName("count") val count: Int,
        val isError: Boolean = false,
        val errMsg: String = "")
