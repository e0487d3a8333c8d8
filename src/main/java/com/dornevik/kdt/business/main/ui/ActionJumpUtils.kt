package com.dornevik.kdt.business.main.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.medium.utils.UrlUtils
import com.youzan.mobile.config.ConfigCenter
import com.youzan.mobile.zanrouter.ZanURLRouter

object ActionJumpUtils {

    /**
     * 跳转到验真信息页面
     *
     * @param context The context
     */
    fun openVerificationResult(context: Context) {
        // The address is read from ConfigCenter under h5-verification in wsc-app, with a built-in
        // address also passed in. It gets auth parameters before encoding, and the share and title
        // extras are turned off.
        val url = UrlUtils.addAuthParams(ConfigCenter.getInstance().get("wsc-app", "h5-verification", "https://renzheng.shop.example/online/wap/result"))
        ZanURLRouter.from(context)
                .withAction(Intent.ACTION_VIEW)
                .withBoolean("hasShare", false)
                .withBoolean("hasTitle", false)
                .withUrl("wsc://webview?url=" + Uri.encode(url))
                .navigate()
    }


    /**
     * 跳转到安全保障页
     *
     * @param context The context
     */
    fun openSecurityGuarantee(context: Context) {
        val url = UrlUtils.addAuthParams("https://www.shop.example/v4/assets/m/security/guarantee")
        ZanURLRouter.from(context)
                .withAction(Intent.ACTION_VIEW)
                .withBoolean("hasShare", false)
                .withBoolean("hasTitle", false)
                .withUrl("wsc://webview?url=" + Uri.encode(url))
                .navigate()
    }


    /**
     * 跳转到会员营销
     *
     * @param context The context
     */
    fun openVipPage(context: Context) {
        // Unlike the other two methods, this page gets no auth parameters and no hasShare or
        // hasTitle extras.
        val h5 = "https://h5.shop.example/v2/kdtapp/vip/index"
        ZanURLRouter.from(context)
                .withAction(Intent.ACTION_VIEW)
                .withUrl("wsc://webview?url=" + Uri.encode(h5))
                .navigate()
    }
}
