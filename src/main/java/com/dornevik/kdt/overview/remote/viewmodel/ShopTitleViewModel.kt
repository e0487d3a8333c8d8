/*
 * Publishes the shop-title card from locally stored shop data, once at construction and again on
 * each refreshTitle call, with no network request.
 */
package com.dornevik.kdt.overview.remote.viewmodel

import com.dornevik.kdt.medium.http.BaseViewModel
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.utils.UrlUtils
import com.dornevik.kdt.overview.model.WorkBenchEntity
import com.dornevik.kdt.overview.remote.response.ShopTitleBean

class ShopTitleViewModel : BaseViewModel<WorkBenchEntity>() {
    private var workBenchEntity = WorkBenchEntity("shop-title", ShopTitleBean())

    /**
     * Publishing in init gives observers a title as soon as the view model exists; the placeholder
     * bean from the field is replaced first.
     */
    init {
        val shopTitleBean = ShopTitleBean()
        shopTitleBean.title = UrlUtils.smallify(ShopManager.getShopLogoUrl())
        shopTitleBean.subtitle = ShopManager.getShopOrStoreName()
        workBenchEntity.params = shopTitleBean
        //初始化
        setData(workBenchEntity)
    }

    /**
     * Builds a fresh bean on each call, so title takes the smallified logo URL and subtitle the
     * shop or store name as they are at call time.
     */
    fun refreshTitle() {
        val shopTitleBean = ShopTitleBean()
        shopTitleBean.title = UrlUtils.smallify(ShopManager.getShopLogoUrl())
        shopTitleBean.subtitle = ShopManager.getShopOrStoreName()
        workBenchEntity.params = shopTitleBean
        setData(workBenchEntity)
    }
}
