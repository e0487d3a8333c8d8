/*
 * Opens a WeChat mini program for the launchMiniProgram bridge method. The payload's
 * miniprogramType, username and path are read, and an analytics event records the attempt. When
 * all three are non-empty and a context exists, a WXLaunchMiniProgram request is sent through an
 * API created with the share app id, and a second event records whether sendReq accepted it.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.share.constant.ShareAppKey

class JsDoActionOpenMiniProgramBCard : IJsBridgeCall {

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean{
        jsMethodData?.let {
            val miniprogramType = it.getPayloadValue("miniprogramType")
            val userName = it.getPayloadValue("username")
            val path = it.getPayloadValue("path")
            val context = webView.context

            if (context != null) {
                AnalyticsAPI.
                        instance(context).event("js_launch_wx_mini_program")
                        .properties(mapOf(Pair<String, Any>("userName", userName ?: ""), Pair("path", path ?: ""))).track()
            }

            // Missing fields skip the launch silently, and true is still returned below.
            if (!miniprogramType.isNullOrEmpty()
                && !userName.isNullOrEmpty()
                && !path.isNullOrEmpty()
                && context != null) {

                val api = WXAPIFactory.createWXAPI(context,ShareAppKey.getAppId())
                // An unknown miniprogramType such as "3" falls back to 0, the release build,
                // through the else branch below.
                val req = WXLaunchMiniProgram.Req().apply {
                    //拉起的小程序的username
                    this.userName = userName
                    //拉起小程序页面的可带参路径
                    this.path = path
                    // 0: release, 1: test, 2: preview
                    this.miniprogramType = when(miniprogramType) {
                        "0" -> 0
                        "1" -> 1
                        "2" -> 2
                        else -> 0
                    }
                }
                // sendReq's boolean becomes "1" or "0" for the success property.
                val reqResult = if (api.sendReq(req)) "1" else "0"

                AnalyticsAPI.
                        instance(context).event("js_launch_wx_mini_program_result")
                        .properties(mapOf(Pair<String, Any>("userName", userName), Pair("success", reqResult))).track()

            }
            // Any non-null jsMethodData counts as handled, whether or not the launch was tried;
            // only null returns false.
            return true
        }
        return false
    }

    override fun method(): String = "launchMiniProgram"
}
