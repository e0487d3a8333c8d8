package com.youzan.mobile.zanlubanbox.functions.weexdebug

/** A confirmed long press on a page of the Weex config list (used to reset its mock). */
interface OnWeexConfigItemLongClickListener {
    fun onLongClick(groupPosition: Int, childPosition: Int)
}
