/*
 * Declares shop operations: storing a token, shop ID and shop URL, starting shop selection,
 * resetting, and registering an IShopSelectCall that receives a context, an optional code and a
 * Bundle.
 */
package com.youzan.mobile.support.wsc.shop

import android.content.Context
import android.os.Bundle

interface IShopSupport {

    fun setToken(token: String?)

    fun getShopId(): Long

    fun setShopId(id: Long)

    fun startShopSelect(context: Context?)

    fun reset()

    fun setShopUrl(shopUrl: String?)

    fun setShopSelectCall(shopSelectCall: IShopSelectCall?)

    interface IShopSelectCall {
        fun onShopSelected(context: Context?, code: Int?, bundle: Bundle?)
    }
}
