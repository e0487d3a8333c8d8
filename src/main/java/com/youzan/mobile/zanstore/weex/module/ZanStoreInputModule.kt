/*
 * Gives Weex JS a snapshot of shop, user, device and app info plus the JS path configured for a
 * router URL. Values come from the business component's data provider; with no provider the result
 * is an empty object and no JS path is looked up.
 */
package com.youzan.mobile.zanstore.weex.module

import com.alibaba.fastjson.JSONObject
import com.mobile.youzan.zcpconfig.ZCPConfig
import com.mobile.youzan.zcpconfig.ZCPConfigManager
import com.taobao.weex.annotation.JSMethod
import com.youzan.mobile.zanstore.util.ZanStoreUtils
import com.youzan.weex.extend.module.ZWXModule

class ZanStoreInputModule : ZWXModule() {


    @JSMethod(uiThread = false)
    fun getSyncBaseInfo(paramsJSONObject: JSONObject): JSONObject {
        val info = JSONObject()
        val dataProvider = ZanStoreUtils.getBizComponent().getDataProvider()
        if (dataProvider != null) {
            info["kdtId"] = dataProvider.getShopInfo().getString("kdtId")
            info["hqKdtId"] = dataProvider.getShopInfo().getString("hqKdtId")
            info["operatorId"] = dataProvider.getUserInfo().getString("operatorId")
            info["staffName"] = dataProvider.getUserInfo().getString("staffName")
            info["shopName"] = dataProvider.getShopInfo().getString("shopName")
            info["mobile"] = dataProvider.getUserInfo().getString("mobile")
            info["deviceId"] = dataProvider.getDeviceInfo().getString("deviceId")
            info["deviceType"] = dataProvider.getDeviceInfo().getString("deviceType")
            info["deviceName"] = dataProvider.getDeviceInfo().getString("deviceName")
            info["appVersion"] = dataProvider.getAppInfo().getString("appVersion")
            // jsPath is the only field derived from the caller's argument rather than from the
            // provider.
            info["jsPath"] = getJSPath(paramsJSONObject)
        }
        return info
    }


    /**
     * Looks up the ZCP config under the store key for the "router" value and returns its js path,
     * or an empty string when params are null or empty or when no config or js is found.
     */
    private fun getJSPath(paramsJSONObject: JSONObject?):String{
        var inf:ZCPConfig? = null
        if (paramsJSONObject != null && !paramsJSONObject.isEmpty()) {
            // String interpolation turns a missing "router" value into the text "null", which is
            // non-empty and is then looked up as such.
            val routerUrl = "${paramsJSONObject["router"]}"
            if (routerUrl.isNotEmpty()) {
                inf = ZCPConfigManager.getInstance("com.youzan.mobile.store").getConfig(routerUrl)
            }
        }
        if (inf != null && inf.js != null) {
            return inf!!.js!!
        }
        return  ""
    }
}
