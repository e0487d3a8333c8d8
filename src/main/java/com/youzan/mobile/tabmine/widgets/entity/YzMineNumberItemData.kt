/*
 * A row that also carries a number; red dot, content and enabled flag keep the parent's defaults.
 */
package com.youzan.mobile.tabmine.widgets.entity

import android.support.annotation.DrawableRes

class YzMineNumberItemData(
        title: String?,
        @DrawableRes iconRes: Int?,
        iconUrl: String?,
        actionUrl: String?,
        type: String?,
        val number: String?
) : YzMineItemData(title, iconRes, iconUrl, actionUrl, type = type)
