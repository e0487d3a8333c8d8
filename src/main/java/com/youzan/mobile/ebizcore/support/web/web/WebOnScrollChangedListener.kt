/*
 * Receives the new and previous horizontal and vertical scroll offsets of a web view.
 */
package com.youzan.mobile.ebizcore.support.web.web

interface WebOnScrollChangedListener {
    fun onScrollChanged(scrollX: Int, scrollY: Int,
                        oldScrollX: Int, oldScrollY: Int)
}
