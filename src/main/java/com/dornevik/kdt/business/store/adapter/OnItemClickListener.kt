/*
 * Callback for a tapped time row, given its adapter position and the adapter's current mode.
 */
package com.dornevik.kdt.business.store.adapter

interface OnItemClickListener {
    fun onItemClick(position: Int, mode: Int)
}
