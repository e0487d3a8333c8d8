/*
 * Sets up PermVerifier for Biz.WSC and registers BizPermissionImpl as the IBizPermission support,
 * in that order, inside init.
 */
package com.youzan.mobile.support.wsc.impl.permission

import android.app.Application
import com.youzan.bizperm.Biz
import com.youzan.bizperm.PermVerifier
import com.youzan.mobile.support.wsc.impl.BaseSupportManager
import com.youzan.mobile.support.wsc.permission.IBizPermission

/**
 * BizPermission的管理类
 */
object BizPermissionManager : BaseSupportManager<IBizPermission>() {


    /**
     * 初始化BizPermission相关内容
     */
    fun init(application: Application?) {
        // With a null application, init returns at once and neither sets up the verifier nor
        // registers the support.
        application ?: return
        PermVerifier.init(application, Biz.WSC)
        registerSupport(IBizPermission::class.java, BizPermissionImpl)
    }

}
