/*
 * Holds chain-shop feature flags in one process-wide object. loadConfig copies five booleans from
 * an ItemChainAppConfig, and the getters return them. Every flag is false until loadConfig runs.
 */
package com.youzan.mobile.biz.common.util

import com.youzan.mobile.biz.common.api.response.ItemChainAppConfig

/**
 * Description：店铺配置工具
 */
object ChainShopConfigUtils{
    private var openCustomPrice = false
    private var openCustomStock = false
    private var openCustomPublishGoods = false
    private var openCustomPostfee = false
    private var openFenxiao = false

    fun isOpenCustomPostfee(): Boolean {
        return openCustomPostfee
    }

    fun isOpenFenxiao(): Boolean {
        return openFenxiao
    }

    /** A branch shop may publish and manage its own goods. */
    fun isOpenCustomPublishGoods(): Boolean {
        return openCustomPublishGoods
    }

    /**
     * Each call replaces all five flags with the new config's values, so a later call fully
     * overrides an earlier one.
     */
    fun loadConfig(config: ItemChainAppConfig){
        openCustomPrice = config.openCustomPrice
        openCustomStock = config.openCustomStock
        openCustomPublishGoods = config.openCustomPublishGoods
        openCustomPostfee = config.openCustomPostfee
        openFenxiao = config.openFenxiao
    }
}
