/*
 * Callback that reports a tapped tag's item and its selected flag.
 */
package com.dornevik.kdt.wsc.order.ui.widget.callback

import com.dornevik.kdt.wsc.order.remote.response.CategoryItem

interface OnOrderTagViewClickListener {
    fun onClick(data: CategoryItem?, isSelect: Boolean)
}
