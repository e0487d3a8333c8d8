/*
 * Two no-argument callbacks for view holders; both holders in CommonAppItemListAdapter leave them
 * empty.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

interface AppItemTouchHelperViewHolder {

    fun onItemSelected()

    fun onItemClear()
}
