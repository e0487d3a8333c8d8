/*
 * Shows a share sheet for the doAction-O bridge call with action share. onJsAction reads desc,
 * title, link and imgs_url, each defaulting to an empty string. doShareAction wraps them in a
 * ShareCommonModel, builds a ShareChain with the title as the Weibo text, and starts the share
 * activity with six targets.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.content.Context
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.shop.ShopRemotes
import com.youzan.jsbridge.method.JsMethodCompat
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.ui.ShareActivity
import com.youzan.mobile.share.util.ShareChain
import com.youzan.mobile.support.wsc.utils.JsGsonUtils

class JsDoActionShareCall : IJsBridgeCall {

    private fun doShareAction(context: Context, desc: String, title: String, link: String, imgsUrl: String) {
        // The model takes title first and desc second, the reverse of this method's parameter
        // order.
        val model = ShareCommonModel(title, desc, link, imgsUrl)
        val builder = ShareChain.Builder()
                .setCommonModel(model)
                .setWeiboText(title)
        val chain = builder.build(context)

        // Clicking a share item fires an isShareEnabled request; its result goes to a
        // ToastObserver bound to the same context, with no further handling here.
        chain.setItemClickedListener(object : ShareActivity.onItemClickedListener{
            override fun onItemClicked() {
                ShopRemotes.isShareEnabled(context)
                        .subscribe(object:ToastObserver<Boolean>(context){})
            }
        })

        chain
                .addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .startShareActivity()
    }

    override fun method(): String = "doAction-O"

    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        val methodData = jsMethodData?.payload as? JsMethodCompat ?: return false
        val params = methodData.params
        val json = JsGsonUtils.parseJsonObject(params)
        val action = JsGsonUtils.getString(json,"action","")
        if (action != "share") return false
        val desc = JsGsonUtils.getString(json,"desc","")
        val title = JsGsonUtils.getString(json,"title","")
        val link = JsGsonUtils.getString(json,"link","")
        val imgsUrl = JsGsonUtils.getString(json,"imgs_url","")
        // Without a context nothing is shown, but true is still returned.
        webView.context?.let {
            doShareAction(it,desc,title,link,imgsUrl)
        }
        return true
    }

}
