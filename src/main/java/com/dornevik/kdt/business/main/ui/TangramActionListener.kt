/*
 * Routes a url from a rendered cell to an app screen and reports whether it handled the url. http
 * urls open a weex page, a study webview for the appcms prefix, or a generic webview. wsc urls go
 * through the router, except the headline url, which switches tabs instead. doAction urls with
 * host toast show a message. A null url, or one that matches none of these, returns false.
 */
package com.dornevik.kdt.business.main.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.dornevik.kdt.business.headline.utils.UrlUtils
import com.dornevik.kdt.core.utils.ToastUtil
import com.dornevik.kdt.medium.account.AccountsManager
import com.dornevik.kdt.medium.callback.TabSwitchObserverable
import com.dornevik.kdt.medium.module.weex.WSCWeexManager
import com.dornevik.kdt.overview.tangram.support.CDeliveryActionSupport
import com.youzan.mobile.growinganalytics.AnalyticsAPI
import com.youzan.mobile.zanrouter.ZanURLRouter

class TangramActionListener: CDeliveryActionSupport.OnDoActionListener {
    override fun onDoAction(context: Context, url: String?): Boolean = url?.run {
        if (this?.startsWith("http") == true) {
            if (WSCWeexManager.isWeexUrl(this)) {
                ZanURLRouter.from(context).withUrl("wsc://weex")
                        .putExtra("EXTRA_H5_URL",this)
                        .navigate()
            } else {
                // The whole url is percent-encoded and set as the url parameter of the study
                // webview link.
                if (this.startsWith("https://h5.shop.example/appcms/")) {
                    val safetyUrl = UrlUtils.appendOrUpdateParam("youzan://study/webview","url",Uri.encode(this))

                    ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                            .withFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            .withUrl(safetyUrl)
                            .navigate()
                } else {
                    var url = this
                    // The literal text ${ACCESS_TOKEN} is replaced with the token from
                    // AccountsManager before the url is encoded into the webview link.
                    if (url.contains("\${ACCESS_TOKEN}")) { //替换url中的accessToken
                        val mAccessToken = AccountsManager.getAccessToken()
                        url = this.replace("\${ACCESS_TOKEN}", mAccessToken)
                    }
                    ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW)
                            .withUrl("wsc://webview?url=" + Uri.encode(url))
                            .navigate()
                }
            }
            return true
        }else if (this?.startsWith("wsc") == true) {
            when {
                "wsc://headline/main" == this -> { //跳转到头条
                    TabSwitchObserverable.getInstance().switchTab("headline")
                    return true
                }
                else -> {
                    val uri = Uri.parse(this)
                    // -1 means no request code. A missing or non-numeric request_code leaves it at
                    // -1: request_code=5 gives 5, while request_code=abc stays -1.
                    var requestCode = -1
                    try {
                        val value = uri.getQueryParameter("request_code")
                        if (value != null) {
                            requestCode = Integer.parseInt(value)
                        }
                    } catch (ignore: Exception) {
                    }

                    var router = ZanURLRouter.from(context).withAction(Intent.ACTION_VIEW).withUrl(this)
                    if (requestCode >= 0) {
                        //需跳转出去并有返回
                        router.withRequestCode(requestCode)
                    }

                    // Both fenxiao prefixes log the same click event before navigating.
                    if (this.startsWith("wsc://marketing/fenxiao") || this.startsWith("wsc://fenxiao/marketing")) {
                        AnalyticsAPI.with(context).event("app_choose_goods")
                                .eventType("click")
                                .pageType(AppCDeliveryHelper::class.java.name)
                                .description("应用-我要选货")
                                .track()
                    }

                    router.navigate()
                    return true
                }
            }
        } else if (url!!.startsWith("doAction")) {
            val uri = Uri.parse(url)
            // Any other doAction host falls through to return false.
            if (uri?.host == "toast") {
                ToastUtil.show(context, uri.getQueryParameter("content"))
                return true
            }
        }
        return false
    } ?: false
}
