/*
 * Callback that passes a list position together with its close-reason item.
 */
package com.dornevik.kdt.wsc.order.ui.widget.callback

import com.dornevik.kdt.wsc.order.remote.response.CloseReasonData

interface OrderCloseClickListener {
    fun onClick(position: Int, item: CloseReasonData)
}
