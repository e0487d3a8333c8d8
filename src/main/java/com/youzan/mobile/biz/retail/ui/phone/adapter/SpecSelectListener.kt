/*
 * Callback that receives the adapter position of a list row whose spec selector was tapped.
 */
package com.youzan.mobile.biz.retail.ui.phone.adapter

interface SpecSelectListener {
    fun onSpecSelect(pos: Int)
}
