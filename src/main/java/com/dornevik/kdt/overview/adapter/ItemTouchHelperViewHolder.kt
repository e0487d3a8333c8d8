/*
 * Declares two callbacks, onItemSelected and onItemClear, for view holders to implement.
 */
package com.dornevik.kdt.overview.adapter

interface ItemTouchHelperViewHolder {
    fun onItemSelected()
    fun onItemClear()
}
