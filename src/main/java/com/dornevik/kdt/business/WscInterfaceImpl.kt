package com.dornevik.kdt.business

import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.biz.live.LiveSettingUtils
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.biz.wsc.WscInterface

/**
 * Exposes shop and permission state to the wsc module by delegating to ShopManager,
 * LiveSettingUtils and the permission manager; it caches nothing, so each call reads current
 * state.
 */
class WscInterfaceImpl : WscInterface {
    override fun getShopRole(): Int {
        return ShopManager.getShopRole()
    }

    override fun canEditGoods(): Boolean {
        val manage = UserPermissionManage.getUserPermissionManage()
        return manage.canEditGoods()
    }

    override fun isMiniPublishEnabled(): Boolean {
        // Mini publish needs both the live setting switch and the user permission; either one off
        // disables it.
        return LiveSettingUtils.isMiniPublishSwitchOn() && UserPermissionManage.getUserPermissionManage().hasMiniPublishPermission()
    }

    override fun hasGoodsOptionD(): Boolean {
        // Reads the optionD flag of the goods management permission.
        return UserPermissionManage.getUserPermissionManage().storeTabPermission.goodsManage.optionD
    }

    override fun isShopAdmin(): Boolean {
        return UserPermissionManage.getUserPermissionManage().isAdminRole()
    }

    override fun isRetailLiteChainShop(): Boolean {
        return ShopManager.isRetailLiteChainShop()
    }

    override fun getAccountLevel(): Int {
        return ShopManager.getAccountLevel()
    }

    override fun isEduTopic(): Boolean {
        return ShopManager.isEduTopic()
    }

    override fun hasGoodsOptionA(): Boolean {
        // Reads the optionA flag of the goods management permission.
        return UserPermissionManage.getUserPermissionManage().storeTabPermission.goodsManage.optionA
    }

    override fun isLiveShopEnabled(): Boolean {
        return LiveSettingUtils.isLiveShopEnabled()
    }

    override fun getKdtId(): Long {
        return ShopManager.getKdtId()
    }

    override fun getParentKdtId(): Long {
        return ShopManager.getParentKdtId()
    }

    override fun isSimplified(): Boolean {
        return ShopManager.isSimplified()
    }

    /**
     * The ids are spread through unchanged; how several ids combine is decided by the permission
     * manager.
     */
    override fun hasPermissions(vararg ids: Long): Boolean {
        return UserPermissionManage.getUserPermissionManage().hasPermissions(*ids)
    }
    /**
     * A branch shop of a chain edits only its SKUs (price and stock); the goods themselves belong
     * to the headquarters.
     */
    override fun isSkuEditEnabled(): Boolean {
        return ShopManager.isBranchShop()
    }

    override fun isNewGoodsEditSupported(): Boolean {
        return true
    }

    /**
     * The shop's verification state, as saved with the shop info.
     */
    override fun isVerifyPassed(): Boolean {
        return AppUtil.getSharedPreferences3().getBoolean("com.dornevik.kdt.business.UserInfo.STORE_SECURED", false)
    }

    /**
     * The shop type code; "0" (the stored default) for an ordinary shop.
     */
    override fun getCategory(): Int {
        return ShopManager.getShopType().toIntOrNull() ?: 0
    }

    /**
     * A closed or protected (lapsed) shop can be looked at but not changed.
     */
    override fun isReadOnly(): Boolean {
        return ShopManager.isMallRenewalLocked()
    }

    /**
     * A branch shop takes its delivery from the headquarters, so its own choice is optional.
     */
    override fun isDeliveryOptional(): Boolean {
        return ShopManager.isBranchShop()
    }

    /**
     * Education shops sell courses, which are not delivered.
     */
    override fun isDeliveryHidden(): Boolean {
        return ShopManager.isEduTopic()
    }

    override fun isFeatureOn(): Boolean {
        return ShopManager.isChainShop()
    }

    override fun isPermissionControlled(): Boolean {
        return UserPermissionManage.getUserPermissionManage().isPermissionControlled
    }

    override fun isPermissionControlSupported(): Boolean {
        return UserPermissionManage.getUserPermissionManage().hasPermissionControl()
    }
}
