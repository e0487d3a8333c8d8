/*
 * Move and remove operations, by adapter position, that the draggable list adapter implements.
 */
package com.youzan.mobile.biz.common.weex.component.draggable

interface YzDraggbleItemTouchHelperAdapter {
    fun onItemRemove(position:Int)
    fun onItemMove(fromPosition:Int, toPosition:Int)
}
