package com.youzan.mobile.zancashier.interfaces

/** What the cashier reads from its host app at the moment it needs it. */
interface ICashierDataProvider {
    /** The shop the payment goes to; null while the host has none. */
    fun getShopCode(): String?
}
