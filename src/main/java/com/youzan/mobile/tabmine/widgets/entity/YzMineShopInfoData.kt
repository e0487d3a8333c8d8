/*
 * Plain holder of shop display data; every field is nullable and defaults to null, so the
 * no-argument constructor gives an empty record.
 */
package com.youzan.mobile.tabmine.widgets.entity

data class YzMineShopInfoData(
        // 店铺名称
        val shopName: String? = null,
        // 店铺logo
        val shopLogo: String? = null,
        // 店铺标签
        val shopTag: String? = null,
        // 到期时间
        val expiredDateStr: String? = null,
        // 年度标签url
        val yzYearTagIconUrl: String? = null,
        // 福利店标签url
        val welfareShopIconUrl: String? = null,
        // 店铺生命周期状态
        val lifecycleState: Int? = null,
        // 店铺生命周期文案
        val lifecycleStateText: String? = null,
        // 行为标题
        val stateActionTitle: String? = null
)
