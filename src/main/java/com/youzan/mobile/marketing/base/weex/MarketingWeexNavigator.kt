package com.youzan.mobile.marketing.base.weex

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.weexmodule.service.WXMNavigatorService
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.weex.ZWeexManager

/**
 * Where the marketing Weex pages navigate to: another configured Weex page opens in the marketing
 * Weex container, a web address in the app's web view, and any other url (the native seckill,
 * group-sale and limited-discount editors) through the router with the page's params as the
 * "params" extra those screens read.
 */
class MarketingWeexNavigator : WXMNavigatorService {

    override fun navigate(context: Context?, fromApp: String?, url: String?, params: JSONObject?): Boolean {
        if (context == null || TextUtils.isEmpty(url)) {
            return false
        }
        if (ZWeexManager.getInstance("com.youzan.mobile.marketing").hasConfig(url)) {
            MarketingWeexUtils.openWeex(context, url, params)
            return true
        }
        if (url!!.startsWith("https://") || url.startsWith("http://")) {
            return ZanURLRouter.from(context)
                    .setUrl("wsc://webview?url=" + Uri.encode(url))
                    .navigate()
        }
        return ZanURLRouter.from(context)
                .setUrl(url)
                .putExtra("params", params?.toJSONString())
                .navigate()
    }
}
