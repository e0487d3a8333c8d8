package com.youzan.mobile.education.ui.web

import android.support.annotation.Keep
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.education.weex.EduWeexUtils

/**
 * A web page asks for the app's own sign-up (enrolment) flow: the sign-up Weex page opens, as
 * from the workbench's sign-up entry.
 */
@Keep
class JsJumpToNativeSignUpPageCall : IJsBridgeCall {
    companion object {
        const val METHOD_NAME = "jumpToNativeSignUpPage"
        const val SIGN_UP_URL = "https://weex.shop.example/weex/zan-education-weex/sign-up-splash.html"
    }

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        EduWeexUtils.openWeexPage(webView.context, SIGN_UP_URL)
        return true
    }

    override fun method(): String {
        return METHOD_NAME
    }
}
