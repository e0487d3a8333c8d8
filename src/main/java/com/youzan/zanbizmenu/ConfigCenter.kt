/*
 * Process-wide settings filled in by BizMenu.init and read by the rest of the menu code. context
 * is lateinit, so reading it before init throws.
 */
package com.youzan.zanbizmenu

import android.annotation.SuppressLint
import android.content.Context
import com.youzan.zanbizmenu.network.Platform

/**
 * 配置
 */
@SuppressLint("StaticFieldLeak")
internal object ConfigCenter {
    /**
     * Context
     */
    @JvmStatic
    lateinit var context: Context
    /**
     * 使用灰度服务
     */
    @JvmStatic
    var grey: Boolean = false
        set(value) {
            field = value
            // This keeps platform in step with grey. platform has a private setter, so this is its
            // only writer.
            platform = Platform.fromGrey(value)
        }
    /**
     * 获取用户信息
     */
    @JvmStatic
    var dataGetter: DataGetter? = null
    /**
     * 登录平台
     *
     * @see Platform
     */
    @JvmStatic
    var platform: Platform = Platform.PHONE
        private set
    /**
     * 登录的业务
     * @see Biz
     */
    @JvmStatic
    var biz: Biz = Biz.RETAIL
}
