/*
 * Describes one row: title, icon from resource or URL, action URL, red-dot flag, content and type;
 * rows are enabled by default.
 */
package com.youzan.mobile.tabmine.widgets.entity

import android.support.annotation.DrawableRes

open class YzMineItemData(
        val title: String? = "",
        @DrawableRes val iconRes: Int? = null,
        val iconUrl: String? = null,
        val actionUrl: String? = null,
        val hasRedDot: Boolean? = false,
        val content: String? = "",
        val type: String? = "",
        val itemEnable: Boolean = true
)
