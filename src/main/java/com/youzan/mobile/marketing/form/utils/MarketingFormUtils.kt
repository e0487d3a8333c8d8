/*
 * Helpers that act on the direct MarketingFormLayout children of a container. They can align every
 * child's title width to the widest one, or switch the clickability of all children's items
 * together. alignChildLayouts collects those children and passes them to alignTitleWidths, which
 * does the measuring and applying.
 */
package com.youzan.mobile.marketing.form.utils

import android.view.View
import android.view.ViewGroup
import com.youzan.mobile.marketing.form.MarketingFormLayout

object MarketingFormUtils {


    /**
     * 把层级上下的MarketingFormLayout的afl_item_title宽度对其
     */
    fun alignTitleWidths(layouts: List<MarketingFormLayout>) {
        // Example: title widths 80 and 120 set every layout to 120; if every width is 0 or the
        // list is empty, nothing is changed.
        var maxTitleWidth = 0
        layouts.forEach { layout ->
            val width = layout.getLayoutTitleMaxWidth()
            if (width > maxTitleWidth)
                maxTitleWidth = width
        }
        if (maxTitleWidth > 0)
            layouts.forEach { it.setItemsTitleWidth(maxTitleWidth) }
    }

    /**
     * 把层级上下的MarketingFormLayout的afl_item_title宽度对其
     */
    fun alignChildLayouts(layout: ViewGroup) {
        // Only direct children are checked, so nested layouts are not collected or aligned.
        val childCount = layout.childCount
        val childLayouts = mutableListOf<MarketingFormLayout>()
        for (i in 0..(childCount - 1)) {
            val child = layout.getChildAt(i)
            if (child is MarketingFormLayout) {
                childLayouts.add(child)
            }
        }
        if (!childLayouts.isEmpty()) {
            alignTitleWidths(childLayouts)
        }
    }

    /**
     * 取消所有直接子MarketingFormLayout的相关点击
     */
    fun disableChildItems(layout: ViewGroup, isDisable: Boolean) {
        val childCount = layout.childCount
        for (i in 0..(childCount - 1)) {
            val child = layout.getChildAt(i)
            if (child is MarketingFormLayout) {
                // isDisable true turns item clicks off, and false turns them back on.
                child.setItemsClickable(!isDisable)
            }
        }
    }
}
