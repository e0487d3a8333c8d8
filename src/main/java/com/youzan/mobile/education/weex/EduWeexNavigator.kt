package com.youzan.mobile.education.weex

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.youzan.mobile.weexmodule.service.WXMNavigatorService
import com.youzan.mobile.zanrouter.ZanURLRouter
import com.youzan.weex.ZWeexManager

/**
 * Where the education Weex pages navigate to: another configured education Weex page opens in the
 * education Weex container with the page's params, a web address in the app's web view, and any
 * other url through the router with the params as the "params" extra.
 */
class EduWeexNavigator : WXMNavigatorService {

    override fun navigate(context: Context?, fromApp: String?, url: String?, params: JSONObject?): Boolean {
        if (context == null || TextUtils.isEmpty(url)) {
            return false
        }
        if (ZWeexManager.getInstance("com.youzan.mobile.edu").hasConfig(url)) {
            val map = HashMap<String, Any>()
            params?.let { map.putAll(it) }
            EduWeexUtils.openWeexPageWithParams(context, url, map)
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
