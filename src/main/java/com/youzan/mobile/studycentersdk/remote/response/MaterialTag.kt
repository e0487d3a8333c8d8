package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 素材-标签
 * @param id  标签id
 * @param name 标签名称
 */
@Keep
data class MaterialTag @JvmOverloads constructor(
        @SerializedName("name") val name: String,
        @SerializedName("id") val id: Int)
