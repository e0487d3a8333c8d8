/*
 * Saves or shares a poster image that the web page sends as base64 in "imageData". Each call first
 * registers WeChat, Weibo and QQ with YZShareSDK, but only for app keys that are non-empty. It
 * then decodes the bitmap and branches on "shareType". "download" saves the image and shows a
 * toast. "wechat" and "timeline" save it to the gallery and share it as a single picture to a
 * WeChat chat or to Moments.
 */
package com.dornevik.kdt.business.support.web.jsbridge.jsbridge

import android.app.Activity
import android.text.TextUtils

import com.dornevik.kdt.core.utils.ToastUtil
import com.dornevik.kdt.medium.utils.image.BitmapUtil
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsBridgeCall
import com.youzan.mobile.ebizcore.support.web.jsbridge.IJsMethod
import com.youzan.mobile.ebizcore.support.web.web.IWebViewHolder
import com.youzan.mobile.share.constant.ShareAppKey
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.ShareInfo
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.ovulaovum.model.ShareType
import com.youzan.ovulaovum.model.WXShareInfo

class JsSharePosterCall : IJsBridgeCall {
    override fun onJsAction(webView: IWebViewHolder, jsMethodData: IJsMethod?): Boolean {
        // Registration runs on every call, before the payload is even read.
        YZShareSDK.INSTANCE.registerPlatforms(webView.context, HashMap<SharePlatform, String>().apply {
            // One WeChat key serves both the chat and timeline platforms, and one QQ key serves
            // both QQ and QZONE.
            if (!TextUtils.isEmpty(ShareAppKey.getWeChat())) {
                put(SharePlatform.WX_SESSION, ShareAppKey.getWeChat())
                put(SharePlatform.WX_TIMELINE, ShareAppKey.getWeChat())
            }
            if (!TextUtils.isEmpty(ShareAppKey.getWeiBo())) {
                put(SharePlatform.WEIBO, ShareAppKey.getWeiBo())
            }
            if (!TextUtils.isEmpty(ShareAppKey.getQQ())) {
                put(SharePlatform.QQ, ShareAppKey.getQQ())
                put(SharePlatform.QZONE, ShareAppKey.getQQ())
            }
        })
        val shareType = jsMethodData?.getPayloadValue("shareType")
        val bitmap = BitmapUtil.decodeBase64Bitmap(jsMethodData?.getPayloadValue("imageData"))
        // A null or unrecognised shareType does nothing beyond registration and decoding.
        when (shareType) {
            "download" -> {
                BitmapUtil.saveBitmapAndScan(webView.context, bitmap)
                // The toast confirms the save.
                ToastUtil.showToastText(webView.context, "保存成功")
            }
            "wechat" -> {
                // The path that saveBitmapToGallery returns becomes the image URL that is shared.
                val image = BitmapUtil.saveBitmapToGallery(webView.context, bitmap)
                val shareInfo: ShareInfo = WXShareInfo()
                // The context must be an Activity, because this cast throws otherwise.
                shareInfo.setActivity(webView.context as Activity)
                shareInfo.setPlatform(SharePlatform.WX_SESSION)
                shareInfo.setShareType(ShareType.SINGLE_PIC)
                shareInfo.setImageUrl(image)
                shareInfo.setMaxCount(-1)
                // If WeChat is missing or the network fails, the share SDK reports it through
                // these toasts instead of throwing.
                shareInfo.setPlatformNotInstalledCallback {
                    ToastUtil.showToastText(webView.context, "微信未安装")
                }
                shareInfo.setNetworkFailedCallback {
                    ToastUtil.showToastText(webView.context, "网络异常")
                }
                YZShareSDK.INSTANCE.share(shareInfo)
            }
            "timeline" -> {
                // This branch matches "wechat" except that it targets WX_TIMELINE.
                val shareInfo: ShareInfo = WXShareInfo()
                val image = BitmapUtil.saveBitmapToGallery(webView.context, bitmap)
                shareInfo.setActivity(webView.context as Activity)
                shareInfo.setPlatform(SharePlatform.WX_TIMELINE)
                shareInfo.setShareType(ShareType.SINGLE_PIC)
                shareInfo.setImageUrl(image)
                shareInfo.setMaxCount(-1)
                shareInfo.setPlatformNotInstalledCallback {
                    ToastUtil.showToastText(webView.context, "微信未安装")
                }
                shareInfo.setNetworkFailedCallback {
                    ToastUtil.showToastText(webView.context, "网络异常")
                }
                YZShareSDK.INSTANCE.share(shareInfo)
            }
        }
        // False is returned in every branch, including after a successful save or share.
        return false
    }

    override fun method(): String {
        return "sharePoster"
    }

}
