/*
 * Keep-annotated menu item data; url defaults to empty and each instance gets its own
 * insertion-ordered map for extra parameters.
 */
package com.youzan.mobile.studycentersdk.entity

import android.support.annotation.Keep

@Keep
data class RecommendMenuData(
        val uri: String,
        val title: String,
        val url: String? = "",
        val imgResId: Int,           //对应的导航图标
        var extraParams: MutableMap<String, Any>? = LinkedHashMap()     //其他参数
)
