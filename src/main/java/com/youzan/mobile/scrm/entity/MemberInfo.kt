/*
 * Holds one customer's profile; mobile, yzUid and the inBlackList, vip and wechatFans flags are
 * required, and every other field may be null.
 */
package com.youzan.mobile.scrm.entity

import android.support.annotation.Keep

/**
 * Keeps this class from being removed or renamed by code shrinking.
 */
@Keep
data class MemberInfo(
    var birthday: String?,
    var vipLevel: Int?,
    var gender: Int?,
    var nickName: String?,
    var mobile: String,
    var shopOfficialAccountUrl: String?,
    var wechatQRCode: String?,
    var remark: String?,
    var avatar: String?,
    var inBlackList: Boolean,
    var vip: Boolean,
    var yzUid: Long,
    var tags: List<CustomerTag>? = null,
    var wechatFans: Boolean
)
