package com.youzan.mobile.biz.retail

import android.app.Activity
import android.os.Bundle
import android.support.v4.app.Fragment
import com.youzan.mobile.biz.retail.common.ItemRetailShopRole

/**
 * Host-supplied session, shop and navigation services that the retail module depends on.
 */
interface RetailInterface {

    fun getSessionId(): String

    fun getUserId(): Long

    fun isLoggedIn(): Boolean

    fun getAccessToken(): String

    fun isDebugMode(): Boolean

    fun isOfflineMode(): Boolean

    fun getKdtId(): Long

    fun getShopRole(): ItemRetailShopRole

    /**
     * Nullable, unlike getShopRole, so callers must handle the case with no role code.
     */
    fun getShopRoleCode(): Int?

    fun setShopName(name: String)

    fun setAccessToken(token: String)

    fun getShopName(): String

    fun getRetailMode(): Int

    /**
     * Returns a Boolean alongside the callback; the callback receives the selected shop as a Long.
     */
    fun selectShop(isForceToRetailTab: Boolean, shopCallback: (Long) -> Unit): Boolean

    fun startActivityForResult(extras: Bundle, requestCode: Int, activity: Activity)

    fun startFragmentForResult(extras: Bundle, requestCode: Int, fragment: Fragment, containerId: Int)

    /** The signed-in account's role in the shop: 0 owner, 1 admin, 2 manager. */
    val roleType: Int

    /** 1 franchise shop, 2 type-two (direct) store. */
    val shopType: Int

    val itemConfig: ItemConfig

    val permissionConfig: PermissionConfig

    fun getShopConfig(): ShopConfig

    fun isNewCategoryEnabled(): Boolean

    fun isModeZero(): Boolean

    /** Whether the retail goods module is switched on for this shop. */
    fun isEnabled(): Boolean

    fun getShopLogo(): String

    /** The kdt id of the chain's headquarters shop. */
    fun getHqKdtId(): Long

    /**
     * Hands the current store id to callback, loading it first when refresh is set or none is
     * known; returns false when no store can be had.
     */
    fun getStoreId(refresh: Boolean, callback: (Long) -> Unit): Boolean

    interface ItemConfig {
        /** Goods may carry a guide price range. */
        val isPriceScopeEnabled: Boolean
    }

    interface PermissionConfig {
        /** Staff permissions are checked per feature. */
        val isEnabled: Boolean
    }

    interface ShopConfig {
        fun isPriceRangeSupported(): Boolean
    }
}
