package com.dornevik.kdt.business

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
        return LiveSettingUtils.isMiniPublishSwitchOn && UserPermissionManage.getUserPermissionManage().hasMiniPublishPermission()
    }

    override fun hasGoodsOptionD(): Boolean {
        // Reads the optionD flag of the goods management permission.
        return UserPermissionManage.getUserPermissionManage().getStorePermission().getGoodsManagePermission().optionD
    }

    override fun isShopAdmin(): Boolean {
        return UserPermissionManage.getUserPermissionManage().isShopAdmin()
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
        return UserPermissionManage.getUserPermissionManage().getStorePermission().getGoodsManagePermission().optionA
    }

    override fun isLiveShopEnabled(): Boolean {
        return LiveSettingUtils.isLiveShopEnabled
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
}
