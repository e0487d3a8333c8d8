package com.dornevik.kdt.business

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.app.AppUtil
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.shop.ShopManager
import com.youzan.mobile.biz.MobileItemModule
import com.youzan.mobile.biz.common.core.ShopConfigDataManager
import com.youzan.mobile.biz.retail.RetailInterface
import com.youzan.mobile.biz.retail.common.ItemRetailShopRole
import com.youzan.mobile.biz.retail.common.base.WrapperActivity

/**
 * The goods module's retail services, answered by the shop app (MobileItemModule.retailInterface,
 * set at start): its session and shop. The goods pages read it in the shop app's mode too (the
 * chain's guide price range, weighed goods, single-shop checks).
 */
class WscRetailInterface(private val app: Application) : RetailInterface {

    /** A token handed over by the goods pages, used instead of the session's for their requests. */
    private var tokenOverride: String? = null

    override fun getSessionId(): String = AccountsManager.getSessionId(app)

    override fun getUserId(): Long = AccountsManager.getUserId()

    override fun isLoggedIn(): Boolean = AccountsManager.isLogin2()

    override fun getAccessToken(): String =
            tokenOverride?.takeIf { it.isNotEmpty() } ?: AccountsManager.getToken() ?: ""

    override fun isDebugMode(): Boolean = AppUtil.isDebuggable()

    /** The shop app has no offline (cashier) mode: its goods are always edited online. */
    override fun isOfflineMode(): Boolean = false

    override fun getKdtId(): Long = ShopManager.getKdtId()

    /** The shop's place in a chain: 0 a shop on its own, 1 headquarters, 2 a branch. */
    override fun getShopRole(): ItemRetailShopRole {
        val role = ShopManager.getShopRole()
        return ItemRetailShopRole.values().firstOrNull { it.code == role } ?: ItemRetailShopRole.ROLE_ZERO
    }

    override fun getShopRoleCode(): Int? = ShopManager.getShopRole()

    override fun setShopName(name: String) {
        ShopManager.setTeam(name)
    }

    override fun setAccessToken(token: String) {
        tokenOverride = token
    }

    override fun getShopName(): String = ShopManager.getShopName() ?: ""

    /** The goods mode: 0 the shop app, 1 the retail app, 2 retail inside the shop app. */
    override fun getRetailMode(): Int = when {
        MobileItemModule.isModeTwo() -> 2
        MobileItemModule.isRetailApp() -> 1
        else -> 0
    }

    /** The shop is chosen at sign-in: the current one is handed over, when there is one. */
    override fun selectShop(isForceToRetailTab: Boolean, shopCallback: (Long) -> Unit): Boolean {
        val kdtId = ShopManager.getKdtId()
        if (kdtId == 0L) return false
        shopCallback(kdtId)
        return true
    }

    /** The extras name the page's fragment (WrapperActivity's extras): it opens in a page of its own. */
    override fun startActivityForResult(extras: Bundle, requestCode: Int, activity: Activity) {
        activity.startActivityForResult(Intent(activity, WrapperActivity::class.java).putExtras(extras), requestCode)
    }

    /** As [startActivityForResult], the result going to [fragment]; the shop app has no container. */
    override fun startFragmentForResult(extras: Bundle, requestCode: Int, fragment: Fragment, containerId: Int) {
        val context = fragment.context ?: return
        fragment.startActivityForResult(Intent(context, WrapperActivity::class.java).putExtras(extras), requestCode)
    }

    /** 0 the shop's super admin, 2 a store manager, 1 the other staff. */
    override val roleType: Int
        get() = when {
            UserPermissionManage.getInstance().isHighLevelAdmin() -> 0
            UserPermissionManage.getInstance().isNetworkManager() -> 2
            else -> 1
        }

    /** 0 a shop on its own; a chain's shops are direct (type 2): the shop app has no franchises. */
    override val shopType: Int
        get() = if (ShopManager.isChainShop()) 2 else 0

    /** A chain's headquarters gives its branches a guide price range. */
    override val itemConfig: RetailInterface.ItemConfig = object : RetailInterface.ItemConfig {
        override val isPriceScopeEnabled: Boolean
            get() = ShopManager.isChainShop()
    }

    override val permissionConfig: RetailInterface.PermissionConfig = object : RetailInterface.PermissionConfig {
        override val isEnabled: Boolean
            get() = UserPermissionManage.getInstance().isPermissionControlled()
    }

    override fun getShopConfig(): RetailInterface.ShopConfig = object : RetailInterface.ShopConfig {
        override fun isPriceRangeSupported(): Boolean = ShopManager.isChainShop()
    }

    /** As the shop's goods config says (ShopConfigDataManager's white list). */
    override fun isNewCategoryEnabled(): Boolean = ShopConfigDataManager.inNewCategoryWhiteList

    override fun isModeZero(): Boolean = MobileItemModule.isModeZero()

    /** The retail goods of a retail (lite) chain shop inside the shop app. */
    override fun isEnabled(): Boolean = ShopManager.isRetailLiteChainShop()

    override fun getShopLogo(): String = ShopManager.getTeamLogo() ?: ""

    /** A branch's headquarters, else the shop itself. */
    override fun getHqKdtId(): Long = ShopManager.getParentKdtId().takeIf { it != 0L } ?: ShopManager.getKdtId()

    /** The store of a store account, kept with the shop at sign-in; false without one. */
    override fun getStoreId(refresh: Boolean, callback: (Long) -> Unit): Boolean {
        val storeId = ShopManager.getStoreId()?.toLongOrNull() ?: return false
        callback(storeId)
        return true
    }
}
