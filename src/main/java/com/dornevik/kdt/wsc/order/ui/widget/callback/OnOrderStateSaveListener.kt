/*
 * Callback that receives both state lists on save, plus a separate shadow-tap event.
 */
package com.dornevik.kdt.wsc.order.ui.widget.callback

import com.dornevik.kdt.wsc.order.remote.response.TradeStateItem

interface OnOrderStateSaveListener {
    fun onSave(selectedData: List<TradeStateItem>, canSelectData: List<TradeStateItem>)
    fun onClickShadow()
}
