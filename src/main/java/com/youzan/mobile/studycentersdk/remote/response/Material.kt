package com.youzan.mobile.studycentersdk.remote.response

import android.support.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 素材实体
 *
 * @param type 对应的素材类型
 * @param title 素材标题
 * @param id 素材id
 * @param cover 素材封面图
 * @param appAlias 微信二维码
 * @param outerUrl 外联链接
 * @param auditorName 审核人姓名
 * @param createdAt 分发时间
 * @param h5Url 素材内容H5地址
 * @param components 模板组件内容
 * @param tagList 素材标签列表
 */
@Keep
data class Material(@SerializedName("appAlias") val appAlias: String,
                    @SerializedName("auditorId") val auditorId: Int,
                    @SerializedName("auditorName") val auditorName: String,
                    @SerializedName("components") val components: String,
                    @SerializedName("cover") val cover: String,
                    @SerializedName("createdAt") val createdAt: Long,
                    @SerializedName("id") val id: Int,
                    @SerializedName("outerUrl") val outerUrl: String,
                    @SerializedName("tagList") val tagList: List<MaterialTag>,
                    @SerializedName("title") val title: String,
                    @SerializedName("h5Url") val h5Url: String,
                    @SerializedName("type") val type: Int,
                    @SerializedName("activityStatus") val activityStatus: Int?
)
