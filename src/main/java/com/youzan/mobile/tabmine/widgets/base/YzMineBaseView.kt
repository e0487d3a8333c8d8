package com.youzan.mobile.tabmine.widgets.base

/**
 * The type parameter is contravariant, so it is only consumed.
 */
interface YzMineBaseView<in T> {
    /** Shows the given data; null clears what the view keeps. */
    fun setData(data: T?)
}
