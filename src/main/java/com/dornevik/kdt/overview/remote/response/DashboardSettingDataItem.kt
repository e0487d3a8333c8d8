/*
 * One dashboard card setting; dataDelayDays defaults to zero, isOpen to false and the strings to
 * empty when the JSON leaves them out.
 */
package com.dornevik.kdt.overview.remote.response

import android.support.annotation.Keep

@Keep
class DashboardSettingDataItem {

    /* 1,卡片类型 */
    var type: String? = ""
    /* 2,卡片标题 */
    var title: String? = ""
    /* 3,延迟天数 */
    var dataDelayDays: Int = 0
    /* 4,帮助页面链接 */
    var descUrl: String? = ""
    /* 5,卡片描述 */
    var cmpDesc: String? = ""
    /* 6,是否打开 */
    var isOpen: Boolean? = false
}
