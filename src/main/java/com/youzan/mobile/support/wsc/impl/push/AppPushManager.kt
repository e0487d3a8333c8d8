/*
 * Registers the single AppPushImpl object as the IAppPush support through the inherited
 * registerSupport.
 */
package com.youzan.mobile.support.wsc.impl.push

import com.youzan.mobile.support.wsc.impl.BaseSupportManager
import com.youzan.mobile.support.wsc.push.IAppPush

/**
 * AppPush的支持类
 */
object AppPushManager : BaseSupportManager<IAppPush>() {

    /**
     * 注册推送相关的支持
     */
    fun registerAppPush() {
        registerSupport(IAppPush::class.java, AppPushImpl)
    }

}
