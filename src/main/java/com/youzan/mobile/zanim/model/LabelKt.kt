/*
 * Maps a raw userType string to a Label and builds a MessageChannel from it. resolveLabel tries
 * exact matches first, then prefixes, and the first branch that matches wins, so order matters.
 * isWeixin is a separate exact check.
 */
package com.youzan.mobile.zanim.model

import android.content.Context

import kotlin.text.startsWith

fun resolveLabel(userType: String?) = when {

    userType == "weixin" -> Label.WECHAT
    userType == "youzan" -> Label.WSC
    userType == "fenxiao" -> Label.DISTRIBUTION
    userType == "open" -> Label.APP_MASTER
    userType == "admin" -> Label.UNKNOWN
    userType == "brandWebsiteGuest" -> Label.BRAND_WEBSITE_GUEST
    // Prefix matches are case-sensitive, so "cps_1" and "cpsX" both give CPS, but "CPS" falls
    // through to UNKNOWN.
    userType?.startsWith("cps") == true -> Label.CPS
    userType?.startsWith("mmp_") == true -> Label.MINI_APP

    userType?.startsWith("spotlight_") == true -> Label.MARS

    userType?.startsWith("yzWeapp_") == true -> Label.YOUZAN_MINI_APP

    userType?.startsWith("guang") == true -> Label.APP_OPEN_SHOP

    userType?.startsWith("bigFans") == true -> Label.WSC_UNKNOWN

    userType?.startsWith("browserGuest") == true -> Label.BROWSER_GUEST_UNKNOWN

    userType?.startsWith("tripartite") == true -> Label.APP_SHOP

    // "baiduGuest" must be checked before the shorter "baidu" prefix
    userType?.startsWith("baiduGuest") == true -> Label.BAIDU_GUEST

    userType?.startsWith("baidu") == true -> Label.BAIDU
    // Null, empty and any other unmatched value all end as UNKNOWN.
    userType.isNullOrEmpty() -> Label.UNKNOWN
    else -> Label.UNKNOWN
}


fun isWeixin(userType: String?) = userType == "weixin"

/**
 * A null userType becomes an empty string in the channel. The label supplies the text and color,
 * and the third argument is always empty.
 */
fun createMessageChannel(context: Context, userType: String?) = resolveLabel(userType).let {
    MessageChannel(userType ?: "", it.type, "", it.colorRes)
}
