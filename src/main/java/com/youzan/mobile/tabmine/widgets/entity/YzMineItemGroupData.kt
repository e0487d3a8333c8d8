/*
 * Pairs an optional group title with its nullable list of rows.
 */
package com.youzan.mobile.tabmine.widgets.entity

data class YzMineItemGroupData(
        val title: String?,
        val items: List<YzMineItemData>?
)
