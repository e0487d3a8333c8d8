package com.youzan.mobile.biz

import android.app.Application
import com.youzan.mobile.biz.retail.RetailInterface
import com.youzan.mobile.biz.retail.interfaces.RetailRouteImpl
import com.youzan.mobile.biz.retail.interfaces.RetailRouterInterface
import com.youzan.mobile.biz.wsc.WscInterface
import com.youzan.mobile.biz.wsc.interfaces.WscRouterInterface

/**
 * 对外提供的交互类
 */
object MobileItemModule {

    /**
     * Must be assigned before first read; reading an unset lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var retailInterface: RetailInterface

    private var retailRouterInterface: RetailRouterInterface = RetailRouteImpl()

    /**
     * 商品模式
     * 0零售 1微商城 2零售+微商城
     */
    private var mode: Int = 0

    /**
     * Mode 0 is the default, so this is true until mode is changed.
     */
    fun isModeZero(): Boolean {
        return mode == 0
    }

    /**
     * Mode 2 counts here as well as in isModeTwo, so the two checks overlap for that mode.
     */
    fun isModeOneOrTwo(): Boolean {
        return mode == 1 || mode == 2
    }

    fun isModeTwo(): Boolean {
        return mode == 2
    }

    /**
     * Like retailInterface, these must be assigned before any read or the access throws.
     */
    lateinit var wscInterface: WscInterface
    lateinit var wscRouterInterface: WscRouterInterface

    lateinit var application: Application

}
