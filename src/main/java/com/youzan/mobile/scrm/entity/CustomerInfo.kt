/*
 * Holds one customer record from the customer list, made parcelable so it can be passed between
 * Android components.
 */
package com.youzan.mobile.scrm.entity

import android.os.Parcelable
import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * Gson reads the avatar URL from the JSON key fansPicture into imgUrl, and vipLevel is nullable
 * with 0 as its Kotlin default.
 */
@Keep
@Parcelize
data class CustomerInfo(
        var accountId: String?,//会员 ID
        var showName: String?,//微信昵称
        var weixinFans: Boolean, //是否关注
        var accountType: Int,//粉丝类型
        var blackList: Boolean,//如果为 true，表示是黑名单用户
        var mobile: String?,
        var showMobile: String?,
        var isMobileAuth: Boolean,//是否授权手机号
        var isMember: Boolean,
        var fansType: Int,
        var regiterType: String?,//添加用户渠道
        @SerializedName("fansPicture") var imgUrl: String?,//用户头像
        var vipLevel: Int? = 0 //粉丝等级
) : Parcelable
