/*
 * Reads the goods-promotion switch from the config center, and takes an app's workbench name,
 * all-apps list name and tracking name from the item's title. The switch reads as off when the key
 * is absent or the config center throws. A null item gives a null name.
 */
package com.dornevik.kdt.overview.apprevision.commonapp

import com.dornevik.kdt.overview.apprevision.service.CmpBaseInfoDTO
import com.dornevik.kdt.overview.apprevision.service.CmpItem
import com.youzan.mobile.config.ConfigCenter

/**
 * 商品推广入口的开关与工作台应用名称
 */
object WscGoodsPromotionHelper {

    private const val CONFIG_GROUP = "wsc-app"
    private const val KEY_PROMOTION_SWITCH = "goods_promotion_switch"

    /**
     * 配置中心的商品推广开关；配置中心未初始化或无此项时为关
     */
    val promotionSwitch: Boolean
        get() = try {
            ConfigCenter.get().getBoolean(CONFIG_GROUP, KEY_PROMOTION_SWITCH, false)
        } catch (e: Exception) {
            false
        }
}

/** 应用在工作台上显示的名称 */
val CmpItem?.wscGoodsPromotionName: String?
    get() = this?.title

/** 应用在全部应用列表中显示的名称 */
val CmpBaseInfoDTO?.wscGoodsPromotionName: String?
    get() = this?.title

/** 埋点上报用的应用名称 */
fun CmpItem?.getPromotionTag(): String? = this.wscGoodsPromotionName

fun getAppName(item: CmpItem?): String? = item.wscGoodsPromotionName

fun getAppName(dto: CmpBaseInfoDTO?): String? = dto.wscGoodsPromotionName
