package com.youzan.mobile.biz.wsc

/**
 * What the goods module asks of its host about the current shop, account and permissions. The host
 * (the app's WscInterfaceImpl) answers from its shop and permission state.
 */
interface WscInterface {

    fun getShopRole(): Int

    fun canEditGoods(): Boolean

    fun isMiniPublishEnabled(): Boolean

    fun hasGoodsOptionD(): Boolean

    fun isShopAdmin(): Boolean

    fun isRetailLiteChainShop(): Boolean

    fun getAccountLevel(): Int

    fun isEduTopic(): Boolean

    fun hasGoodsOptionA(): Boolean

    fun isLiveShopEnabled(): Boolean

    fun getKdtId(): Long

    fun getParentKdtId(): Long

    fun isSimplified(): Boolean

    fun hasPermissions(vararg ids: Long): Boolean

    /** Whether SKUs are edited in the native SKU editor (else the Weex goods editor is opened). */
    fun isSkuEditEnabled(): Boolean

    /** Whether the host supports the new goods editor. */
    fun isNewGoodsEditSupported(): Boolean

    /** Whether the shop's verification has passed. */
    fun isVerifyPassed(): Boolean

    /** The shop's business category. */
    fun getCategory(): Int

    /** Whether the goods may only be viewed. */
    fun isReadOnly(): Boolean

    /** Whether choosing a delivery way is optional for the shop. */
    fun isDeliveryOptional(): Boolean

    /** Whether the delivery section is hidden for the shop. */
    fun isDeliveryHidden(): Boolean

    /** Whether the chain-shop weight/wholesale checks are on. */
    fun isFeatureOn(): Boolean

    /** Whether the account's goods actions are under permission control. */
    fun isPermissionControlled(): Boolean

    /** Whether the host supports permission control. */
    fun isPermissionControlSupported(): Boolean
}
