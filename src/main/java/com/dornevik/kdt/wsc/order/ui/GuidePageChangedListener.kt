/*
 * Receives guide page changes: positions 0, 1 and 2 take empty branches and others return early,
 * changing nothing.
 */
package com.dornevik.kdt.wsc.order.ui

import com.app.hubert.guide.listener.OnPageChangedListener

/**
 * 页面切换监听
 */
internal object GuidePageChangedListener : OnPageChangedListener {
    override fun onPageChanged(position: Int) {
        when (position) {
            0 -> {
            }
            1 -> {

            }
            2 -> {

            }
            else -> return
        }
    }
}
