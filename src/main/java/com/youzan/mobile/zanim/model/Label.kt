/*
 * Lists the labels a conversation can carry, each with display text, a color resource and a flag
 * for whether unread counts are shown.
 */
package com.youzan.mobile.zanim.model

import com.youzan.mobile.zanim.R

/**
 * The type string is copied into MessageChannel by createMessageChannel. resolveLabel falls back
 * to UNKNOWN for admin, null, empty and unmatched user types.
 */
enum class Label(
    val type: String,
    val colorRes: Int,
    val showUnread: Boolean
) {

    /**
     * WECHAT through UNKNOWN alternate showUnread; for example MINI_APP is false and BAIDU is
     * true.
     */
    WECHAT("公众号", R.color.zanim_label_official_account, false),
    MINI_APP("小程序", R.color.zanim_label_miniapp, false),
    APP_OPEN_SHOP("爱逛", R.color.zanim_label_app_shop_open, false),
    APP_MASTER("App大师", R.color.zanim_label_app_master, true),
    APP_SHOP("App开店", R.color.zanim_label_app_shop, true),
    BAIDU("百度", R.color.zanim_label_baidu, true),
    DISTRIBUTION("分销", R.color.zanim_label_distribution, true),
    WSC("微商城", R.color.zanim_label_wsc, true),
    MARS("甄选商城", R.color.zanim_label_mars, false),
    YOUZAN_MINI_APP("商家小程序", R.color.zanim_label_youzan_miniapp, false),
    WSC_UNKNOWN("微商城匿名", R.color.zanim_label_youzan_wsc_bigfans, true),
    BROWSER_GUEST_UNKNOWN("浏览器匿名", R.color.zanim_label_youzan_wsc_browser_guest, true),
    BAIDU_GUEST("百度匿名", R.color.zanim_label_youzan_baidu_guest, true),
    BRAND_WEBSITE_GUEST("品牌官网", R.color.zanim_label_youzan_brandWebsiteGuest, false),
    CPS("推广客", R.color.zanim_label_cps, false),
    UNKNOWN("其他", R.color.zanim_label_default, false)
}
