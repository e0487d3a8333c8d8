/*
 * Callback for a click on a list row, passing the row's position and a string value.
 */
package com.dornevik.kdt.business.trade

interface LocalOrderItemClickListener {

    fun onClick(position: Int, item: String)
}
