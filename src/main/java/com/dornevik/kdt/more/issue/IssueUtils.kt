/*
 * Opens issue and help screens through the app's URL router. Each helper does nothing when given a
 * null context. The weex helper packs the issue id into JSON, the create helper passes it as a
 * plain extra, and the help helper adds a token and the shop id to a web URL.
 */
package com.dornevik.kdt.more.issue

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.alibaba.fastjson.JSONObject
import com.dornevik.kdt.medium.utils.UrlUtils
import com.youzan.mobile.zanrouter.ZanURLRouter

object IssueUtils {

    var isEnabled = false

    fun openIssueWeex(context: Context?, issueId: String) {
        if (null != context) {
            // The id is wrapped in a one-key JSON object whose string form, {"issueId": id}, goes
            // into EXTRA_DATA.
            val paramObject = JSONObject()
            paramObject.put("issueId", issueId)
            val paramsString = paramObject.toString()
            ZanURLRouter.from(context)
                    .url("wsc://weex")
                    .putExtra("EXTRA_H5_URL", "https://weex.shop.example/mobile/service-center-weex/xiaolv-connect.html")
                    .putExtra("URI_TYPE", "com.youzan.service-center")
                    .putExtra("EXTRA_DATA", paramsString)
                    .navigate()
        }
    }

    fun openIssueCreate(context: Context?, issueId: String) {
        if (null != context) {
            ZanURLRouter.from(context)
                    .action(Intent.ACTION_VIEW)
                    .url("wsc://xiaolv/issuecreate")
                    .putExtra("issueId", issueId)
                    .navigate()
        }
    }

    fun openHelpCenter(context: Context?) {
        if (null != context) {
            val helpCenterUrl = "https://help.shop.example/online/wscApp/index"
            // The access token is appended first and the kdt id second. The finished URL is then
            // percent-encoded, so its own query characters stay inside the webview route's url
            // parameter.
            val modifiedUrl = UrlUtils.appendAccessTokenWithType(helpCenterUrl)
            ZanURLRouter.from(context)
                    .action(Intent.ACTION_VIEW)
                    .putExtra("hasShare", false)
                    .putExtra("hasTitle", true)
                    .url("wsc://webview?url=${Uri.encode(UrlUtils.urlAddKdtId(modifiedUrl))}")
                    .navigate()
        }
    }

}
