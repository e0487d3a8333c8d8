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
}
