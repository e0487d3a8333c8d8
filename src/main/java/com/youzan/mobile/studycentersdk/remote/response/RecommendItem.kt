package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 推荐素材实体
 * @param type  0-素材，1-专栏
 * @param isStick  0-非置顶，1-置顶
 * @param material 素材信息
 * @param column 专栏信息
 */
@Keep
data class RecommendItem @JvmOverloads constructor(
        @SerializedName("material") val material: Material?,
        @SerializedName("column") val column: TopicEntity?,
        @SerializedName("type") val type: Int,
        @SerializedName("isStick") val isStick: Boolean
)
