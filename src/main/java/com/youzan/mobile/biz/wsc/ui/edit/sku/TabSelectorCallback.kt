/*
 * Receives a chosen value's id and name, plus show and hide events.
 */
package com.youzan.mobile.biz.wsc.ui.edit.sku

interface TabSelectorCallback {
    fun onValueSelected(id: Long, name: String)
    fun onShow()
    fun onHide()
}
