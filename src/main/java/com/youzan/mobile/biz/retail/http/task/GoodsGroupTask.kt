/*
 * Holds a Retrofit goods-group service built lazily on first access, and a shared converter that
 * the goods-group mapping functions use to turn DTOs into view objects.
 */
package com.youzan.mobile.biz.retail.http.task

import com.youzan.mobile.biz.retail.bo.group.GoodsGroupVOConvert
import com.youzan.mobile.biz.retail.http.retrofit.GoodsGroupService
import com.youzan.mobile.zannet.NetServiceFactory

object GoodsGroupTask {

    private val service by lazy {
        NetServiceFactory.getInstance().createRetrofit("https://gateway.example/gw/oauthentry/")
                .create(GoodsGroupService::class.java)
    }

    internal val voConvert = GoodsGroupVOConvert()
}
