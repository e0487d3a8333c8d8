/*
 * Callbacks from OrderSearchView for keyword search and for taps while search is disabled.
 */
package com.dornevik.kdt.wsc.order.ui.widget

interface OrderSearchViewOnclickListener {
    fun doSearch(type: String, keyword: String)
    fun doNotEnableAction()
}
