/*
 * Holds the hooks the host app hands to the goods module, and answers mode questions from one
 * private mode number. The host assigns application, wscInterface, wscRouterInterface and
 * retailInterface directly, and passes the shop config and the two store providers through
 * setters. Each of these is lateinit, so reading one before it is set throws. The default
 * permissionChecker and featureConfig forward every question to wscInterface, and the host may
 * replace either one.
 */
package com.youzan.mobile.biz

import android.app.Application
import android.content.Context
import com.youzan.mobile.biz.retail.RetailInterface
import com.youzan.mobile.biz.retail.interfaces.RetailRouteImpl
import com.youzan.mobile.biz.retail.interfaces.RetailRouterInterface
import com.youzan.mobile.biz.wsc.WscInterface
import com.youzan.mobile.biz.wsc.interfaces.WscRouterInterface

/**
 * 对外提供的交互类
 */
object MobileItemModule {

    lateinit var retailInterface: RetailInterface

    private var retailRouterInterface: RetailRouterInterface = RetailRouteImpl()

    /**
     * 商品模式
     * 0零售 1微商城 2零售+微商城
     */
    private var mode: Int = 0

    fun isModeZero(): Boolean {
        return mode == 0
    }

    /**
     * True for two of the three documented mode values, so callers that use it treat mode 2 the
     * same as mode 1.
     */
    fun isModeOneOrTwo(): Boolean {
        return mode == 1 || mode == 2
    }

    fun isModeTwo(): Boolean {
        return mode == 2
    }

    lateinit var wscInterface: WscInterface
    lateinit var wscRouterInterface: WscRouterInterface

    lateinit var application: Application


    fun isWsc(): Boolean = isModeZero()

    /**
     * Delegates to isModeOneOrTwo, so it holds in both mode 1 and mode 2.
     */
    fun isRetail(): Boolean = isModeOneOrTwo()

    /** The retail app itself (mode 1), as opposed to retail inside the shop app (mode 2). */
    fun isRetailApp(): Boolean = mode == 1

    /** The host app has set the module up. */
    fun isEnabled(): Boolean = ::application.isInitialized

    /**
     * Reads the lateinit application, so it throws whenever isEnabled() is false.
     */
    fun applicationContext(): Context = application.applicationContext

    interface ShopConfig {
        fun isChainEnabled(): Boolean
        fun isHeadquartersMode(): Boolean
    }

    interface WscStoreProvider {
        fun getKdtId(): Long
        fun isChainStore(): Boolean
        fun isOnlineStoreOpened(): Boolean
        fun hasOnlineStorePermission(): Boolean
    }

    interface RetailStoreProvider {
        val kdtId: Long
    }

    interface PermissionChecker {
        fun isPermissionControlEnabled(): Boolean
        fun isOperationEnabled(): Boolean
        fun hasPermission(permissionId: Long): Boolean
    }

    interface FeatureConfig {
        fun isEnabled(): Boolean
    }

    /** Set by the host app, like wscInterface. */
    private lateinit var shopConfig: ShopConfig
    private lateinit var wscStoreProvider: WscStoreProvider
    private lateinit var retailStoreProvider: RetailStoreProvider

    /**
     * Throws if setShopConfig has not run yet, since shopConfig is lateinit with no default; the
     * two store provider getters below behave the same way.
     */
    fun getShopConfig(): ShopConfig = shopConfig

    fun setShopConfig(config: ShopConfig) {
        shopConfig = config
    }

    fun getWscStoreProvider(): WscStoreProvider = wscStoreProvider

    fun setWscStoreProvider(provider: WscStoreProvider) {
        wscStoreProvider = provider
    }

    fun getRetailStoreProvider(): RetailStoreProvider = retailStoreProvider

    fun setRetailStoreProvider(provider: RetailStoreProvider) {
        retailStoreProvider = provider
    }

    /** Staff permissions, answered by the shop app through wscInterface. */
    @JvmField
    var permissionChecker: PermissionChecker = object : PermissionChecker {
        // Each call reads wscInterface at that moment. The host may set wscInterface after this
        // object exists, but must set it before any check runs.
        override fun isPermissionControlEnabled(): Boolean = wscInterface.isPermissionControlled()

        override fun isOperationEnabled(): Boolean = wscInterface.canEditGoods()

        override fun hasPermission(permissionId: Long): Boolean = wscInterface.hasPermissions(permissionId)
    }

    /** The chain-store goods features, switched by the shop app. */
    @JvmField
    var featureConfig: FeatureConfig = object : FeatureConfig {
        // Delegates to wscInterface on each call, the same way permissionChecker does; @JvmField
        // lets Java callers read and replace it as a plain field.
        override fun isEnabled(): Boolean = wscInterface.isFeatureOn()
    }
}
