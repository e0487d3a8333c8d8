package com.youzan.mobile.support.wsc.impl.share

import com.youzan.mobile.share.constant.ShareAppKey
import com.youzan.mobile.support.wsc.impl.BaseSupportManager
import com.youzan.mobile.support.wsc.share.IShareSupport

/**
 * 分享相关的支持的管理类
 */
object ShareSupportManager : BaseSupportManager<IShareSupport>() {

    /**
     * 注册分享相关的key
     */
    fun configureKeys(wechatKey: String, qqKey: String, weiboKey: String) {
        // Keys go to the builder in this order: wechatKey as app id, qqKey as app secret and
        // weiboKey as kdt id.
        val keys = ShareAppKey.Builder()
        keys.setAppId(wechatKey)
        keys.setAppSecret(qqKey)
        keys.setKdtId(weiboKey)
        // The keys are applied before registration, so the share support never exists without
        // them.
        keys.apply()
        registerSupport(IShareSupport::class.java, ShareSupportImpl())
    }

}
