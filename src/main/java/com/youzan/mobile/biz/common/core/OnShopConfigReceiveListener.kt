/*
 * Defines a no-argument callback that ShopConfigDataManager calls after it has applied a shop
 * config response.
 */
package com.youzan.mobile.biz.common.core

interface OnShopConfigReceiveListener {
    fun onConfigReceived()
}
