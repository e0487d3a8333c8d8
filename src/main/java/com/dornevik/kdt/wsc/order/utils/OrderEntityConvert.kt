/*
 * Copies the title, key, value and count fields between CategoryItem and TradeStateItem in either
 * direction, so an item can move between the two response types and back with these four fields
 * unchanged.
 */
package com.dornevik.kdt.wsc.order.utils

import com.dornevik.kdt.wsc.order.remote.response.CategoryItem
import com.dornevik.kdt.wsc.order.remote.response.TradeStateItem

object OrderEntityConvert {
    fun categoryItem2TradeStateItem(src: CategoryItem): TradeStateItem {
        // Named arguments match the fields by name, so reordering either constructor does not swap
        // values.
        return TradeStateItem(
                displayTitle = src.displayTitle,
                paramsKey = src.paramsKey,
                paramsValue = src.paramsValue,
                displayNum = src.displayNum
                              )
    }

    fun tradeStateItem2CategoryItem(src: TradeStateItem): CategoryItem {
        return CategoryItem(
                displayTitle = src.displayTitle,
                paramsKey = src.paramsKey,
                paramsValue = src.paramsValue,
                displayNum = src.displayNum
                           )
    }
}
