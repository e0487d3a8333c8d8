/*
 * Shares plain text to a WeChat chat. It first registers the WeChat app key with the share SDK,
 * then wraps the text as the description of an otherwise empty common model. Finally it hands that
 * model to the share action, tagged "wechat" and marked to skip the SDK.
 */
package com.dornevik.kdt.business

import android.app.Activity
import android.content.Context
import com.youzan.mobile.share.constant.ShareAppKey
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.model.ZanShareModel
import com.youzan.mobile.share.ui.ShareAction
import com.youzan.mobile.shakelib.listener.ShareListener
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.SharePlatform

object WxShareListener : ShareListener {
    override fun shareContent(context: Context?, shareContent: String?) {
        val shareKeys = hashMapOf(SharePlatform.WX_SESSION to ShareAppKey.getWeChat())
        YZShareSDK.INSTANCE.registerPlatforms(context, shareKeys)
        val shareModel = ShareCommonModel("", shareContent, "", "")
        val modifyShareModel = ZanShareModel(shareModel, "wechat")
        modifyShareModel.withoutSDK = true
        // The context must be an Activity; any other Context, or null, fails this cast.
        ShareAction.getInstance().shareTextToWxSession(context as Activity, modifyShareModel)

    }
}
