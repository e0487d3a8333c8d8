/*
 * Holds one OfflineGoodsService, built through NetFactory when this object is first initialized.
 */
package com.youzan.mobile.biz.retail.http.retrofit

import com.youzan.mobile.biz.retail.common.http.NetFactory

object OfflineGoodsServiceInstance {
    private val offlineGoodsService = NetFactory.createService(OfflineGoodsService::class.java)
}
