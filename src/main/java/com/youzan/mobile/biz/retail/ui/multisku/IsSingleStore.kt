package com.youzan.mobile.biz.retail.ui.multisku

import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.retail.utils.StoreUtil

/**
 * 是否为单店铺版
 */
internal val isSingleStore: Boolean
    get() = MobileItemModule.retailInterface.getShopRole() === StoreUtil.ShopRole.roleZero
