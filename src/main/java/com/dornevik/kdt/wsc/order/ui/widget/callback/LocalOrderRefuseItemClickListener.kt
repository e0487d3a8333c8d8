/*
 * Callback that passes a list position together with its string item.
 */
package com.dornevik.kdt.wsc.order.ui.widget.callback

interface LocalOrderRefuseItemClickListener {
    fun onClick(position: Int, item: String)
}
