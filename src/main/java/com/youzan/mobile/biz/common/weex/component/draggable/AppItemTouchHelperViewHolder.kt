/*
 * Lets a view holder react when its item is selected and when that state is cleared.
 */
package com.youzan.mobile.biz.common.weex.component.draggable

interface AppItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()

}
