/*
 * Registers the ShopSupportImpl object as the IShopSupport support when registerShopSupport is
 * called.
 */
package com.youzan.mobile.support.wsc.impl.shop

import com.youzan.mobile.support.wsc.impl.BaseSupportManager
import com.youzan.mobile.support.wsc.shop.IShopSupport

object ShopSupportManager : BaseSupportManager<IShopSupport>() {

    fun registerShopSupport() {
        registerSupport(IShopSupport::class.java, ShopSupportImpl)
    }

}
