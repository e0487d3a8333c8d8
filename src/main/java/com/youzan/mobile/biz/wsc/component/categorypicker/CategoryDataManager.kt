package com.youzan.mobile.biz.wsc.component.categorypicker

/**
 * Process-wide record of the category codes picked in the category picker since the last clear;
 * the goods editor reports them with its category-recommendation event and then clears them.
 */
class CategoryDataManager {
    companion object {
        /** Picked codes, in the order they were picked. */
        val selectedCodes: MutableList<String> = ArrayList()

        fun clear() {
            selectedCodes.clear()
        }
    }
}
