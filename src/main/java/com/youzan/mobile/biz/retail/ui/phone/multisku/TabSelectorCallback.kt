/*
 * Reports the selector's view lifecycle and the chosen tab to its host.
 */
package com.youzan.mobile.biz.retail.ui.phone.multisku

interface TabSelectorCallback {
    fun onViewCreating()
    fun onViewDestroyed()
    fun onTabSelected(id: Long, name: String)
}
