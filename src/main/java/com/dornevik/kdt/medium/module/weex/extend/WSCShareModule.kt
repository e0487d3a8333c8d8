/*
 * Exposes Weex JavaScript methods that open share panels for the current shop, save a rendered
 * Weex component to the gallery, and send that component as a picture to WeChat chat or Moments.
 * The component is found by the "ref" entry of the params map. Its host view is copied into a
 * bitmap through the drawing cache, and the bitmap is written to a file before saving or sharing.
 * Saving checks the write-storage permission first. If the permission is missing, the params and
 * callback are kept in fields, and the permission result later resumes the save or reports
 * failure. Results reach JavaScript as a JSON string with "status" "0" or "1" and a "msg".
 */
package com.dornevik.kdt.medium.module.weex.extend

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.dornevik.kdt.medium.R
import com.dornevik.kdt.medium.module.qrcode.ShareQrcodeActivity
import com.dornevik.kdt.medium.permission.UserPermissionManage
import com.dornevik.kdt.medium.remote.ToastObserver
import com.dornevik.kdt.medium.remote.url.WapUrls
import com.dornevik.kdt.medium.shop.ShopManager
import com.dornevik.kdt.medium.shop.ShopRemotes
import com.dornevik.kdt.medium.utils.PrefUtils
import com.dornevik.kdt.medium.utils.image.BitmapUtil
import com.taobao.weex.WXSDKManager
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import com.youzan.mobile.remote.response.ErrorResponseException
import com.youzan.mobile.share.model.ShareCommonModel
import com.youzan.mobile.share.model.ShareMiniProgramModel
import com.youzan.mobile.share.model.ZanShareModel
import com.youzan.mobile.share.util.ShareChain
import com.youzan.mobile.zanpermissions.PermissionCallbacks
import com.youzan.mobile.zanpermissions.ZanPermissions
import com.youzan.ovulaovum.OnNetworkFailedCallback
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback
import com.youzan.ovulaovum.YZShareSDK
import com.youzan.ovulaovum.model.ShareInfo
import com.youzan.ovulaovum.model.SharePlatform
import com.youzan.ovulaovum.model.ShareType
import com.youzan.ovulaovum.model.WXShareInfo
import java.io.File
import java.util.HashMap
import org.jetbrains.anko.doAsync
import org.json.JSONException
import org.json.JSONObject

class WSCShareModule : WXModule() {

    /**
     * Request code given to ZanPermissions when asking for storage access; the result comes back
     * through onRequestPermissionsResult below.
     */
    companion object {

        /**
         * The write external storage permission request code.
         */
        const val RC_WRITE_EXTERNAL_STORAGE = 26
    }

    /**
     * The js callback for current operation, cache it just in case of
     * that current operation need the permission to carry on,
     * and we need to call back the result when permission request finished.
     */
    private var mJsCallback: JSCallback? = null

    /**
     * The params map for current operation.
     */
    private var mParamsMap: HashMap<String, Any>? = null

    /**
     * The cast to String needs "ref" to be present with a string value. An empty ref returns
     * without calling the callback, and a null map does nothing.
     */
    private fun doImageSave(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        paramsMap?.let {
            val ref = it["ref"] as String
            if (TextUtils.isEmpty(ref)) return
            saveImageToGallery(ref, jsCallback)
        }
    }

    /**
     * Copies the drawing cache with Bitmap.createBitmap so the result stays valid after the cache
     * is switched off. The cache is switched off again only when it was built. Returns null for a
     * null view or when no cache was produced.
     */
    private fun getCacheBitmapFromView(view: View?): Bitmap? {
        if (view == null) return null
        var bitmap: Bitmap? = null
        view.isDrawingCacheEnabled = true
        view.buildDrawingCache(true)
        val drawingCache = view.drawingCache
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache)
            view.isDrawingCacheEnabled = false
        }
        return bitmap
    }

    /**
     * Create share chain with params and js callback.
     */
    private fun getShareChain(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?): ShareChain {
        // The panel gets a fixed title, a description built from the shop's display name, the
        // homepage URL and the team logo. The qrcode entry's name depends on whether the user's
        // store-manage permission marks the shop as an outlet.
        val shareModel = ShareCommonModel("好东西！看过来！", "发现一家好店：" + ShopManager.getDisplayTeamName(),
                WapUrls.getHomepageUrl(),
                ShopManager.getTeamLogo())
        val shareChain = ShareChain.Builder()
                .setCommonModel(shareModel)
                .setGoodsType(ShareQrcodeActivity.TYPE_SHOP)
                .setShareName(if (UserPermissionManage.getUserPermissionManage().storeTabPermission.storeManagePermission.isOutlet)
                    "网点二维码"
                else
                    "店铺二维码")
                .setQrTitle(ShopManager.getDisplayTeamName())
                .setMiniProgramModel(ShareMiniProgramModel("", 0))
                .build(mWXSDKInstance.getContext())
        // Three entries are appended: a custom save-to-album item with its own icon, then WeChat
        // and WeChat Moments. All three have outControl set, which pairs them with the out-control
        // listener below that passes the clicked model to handleShareModel.
        val customShareModel = ZanShareModel(shareModel, "custom")
        customShareModel.shareName = "保存到相册"
        customShareModel.shareIconResId = R.drawable.ic_share_save_image
        customShareModel.outControl = true
        val weChatShareModel = ZanShareModel(shareModel, "wechat")
        weChatShareModel.outControl = true
        val friendShareModel = ZanShareModel(shareModel, "wechat_moment")
        friendShareModel.outControl = true
        shareChain.shareList.run {
            add(customShareModel)
            add(weChatShareModel)
            add(friendShareModel)
        }
        // The listener captures this call's paramsMap and jsCallback, so each dialog reports to
        // the callback it was opened with.
        shareChain.setItemOutControlListener { _, shareModel ->
            handleShareModel(shareModel, paramsMap, jsCallback)
        }
        return shareChain
    }

    /**
     * Get share response.
     */
    private fun getShareResponse(isSuccessFul: Boolean, msg: String): String {
        // A JSONException from put is only logged. Otherwise getShareResponse(true, "") yields
        // {"status":"0","msg":""}.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("status", if (isSuccessFul) "0" else "1")
            jsonObject.put("msg", msg)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jsonObject.toString()
    }

    /**
     * Get the weex view bitmap.
     */
    private fun getWeexViewBitmap(ref: String?): Bitmap? {
        // Looks the component up by instance id and ref. An unknown ref gives a null component, so
        // the host view and the returned bitmap are null.
        return getCacheBitmapFromView(WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref)?.hostView)
    }

    /**
     * Handle the image save operation.
     */
    private fun handleImageSave(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        // With the permission held, the save runs at once. Otherwise the arguments are kept in
        // mParamsMap and mJsCallback for onRequestPermissionsResult, and the context is cast to
        // Activity to make the request.
        if (ZanPermissions.hasPermissions(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doImageSave(paramsMap, jsCallback)
        } else {
            mParamsMap = paramsMap
            mJsCallback = jsCallback
            ZanPermissions.requestPermissions(mWXSDKInstance.getContext() as Activity, RC_WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    /**
     * Handle the share model.
     */
    private fun handleShareModel(shareModel: ZanShareModel?, paramsMap: HashMap<String, Any>?,
                                 jsCallback: JSCallback?) {
        // Dispatches on the type strings set in getShareChain: "custom" saves, "wechat" shares to
        // a chat, and "wechat_moment" shares to Moments. Any other type is ignored.
        if (shareModel == null || shareModel.shareType == null) return
        when (shareModel.shareType) {
            "custom" -> {
                handleImageSave(paramsMap, jsCallback)
            }
            "wechat" -> {
                share(paramsMap, jsCallback, false)
            }
            "wechat_moment" -> {
                share(paramsMap, jsCallback, true)
            }
        }
    }

    /**
     * Save image to gallery.
     */
    private fun saveImageToGallery(ref: String, jsCallback: JSCallback?) {
        // The bitmap is captured on the calling thread; writing the file happens off the UI thread.
        // The callback is invoked from that background thread.
        val bitmap = getWeexViewBitmap(ref)
        doAsync {
            // The boolean from saveBitmapAndScan picks both the status and the success or failure
            // message.
            val result = BitmapUtil.saveBitmapAndScan(mWXSDKInstance.getContext(), bitmap)
            jsCallback?.invoke(getShareResponse(result, if (result) "保存成功" else "保存失败"))
        }
    }

    /**
     * Share wechat by picture.
     */
    private fun shareToWeChatByPic(ref: String?, jsCallback: JSCallback?, isMoment : Boolean) {
        // The bitmap is written to a file first because the share info takes an image path. Both
        // save outcomes report through jsCallback, except that a null file reports nothing.
        BitmapUtil.saveBitmapAsync(mWXSDKInstance.getContext() as Activity?, getWeexViewBitmap(ref),
                object : BitmapUtil.onBitmapSaveListener {
                    override fun onSaveSucceeded(file: File?) {
                        if (file != null) {
                            try {
                                val shareInfo: ShareInfo = WXShareInfo()
                                shareInfo.activity = mWXSDKInstance.getContext() as Activity
                                shareInfo.platform =
                                        if (isMoment) SharePlatform.WX_TIMELINE else SharePlatform.WX_SESSION
                                shareInfo.shareType = ShareType.SINGLE_PIC
                                shareInfo.maxCount = -1
                                shareInfo.imageUrl = file.path
                                // Network failure and a missing WeChat app report failure to
                                // the JS side.
                                var failed = false
                                shareInfo.networkFailedCallback = OnNetworkFailedCallback {
                                    failed = true
                                    jsCallback?.invoke(getShareResponse(false, ""))
                                }
                                shareInfo.platformNotInstalledCallback = OnPlatformNotInstalledCallback {
                                    failed = true
                                    jsCallback?.invoke(getShareResponse(false, ""))
                                }
                                shareInfo.description = "微信分享"
                                // Success is reported only if neither failure callback has set
                                // failed by the time share returns.
                                YZShareSDK.INSTANCE.share(shareInfo)
                                if (!failed) jsCallback?.invoke(getShareResponse(true, ""))
                            } catch (e: Exception) {
                                jsCallback?.invoke(getShareResponse(false, ""))
                                e.printStackTrace()
                            }

                        }
                    }

                    override fun onSaveFailed() {
                        jsCallback?.invoke(getShareResponse(false, ""))
                    }
                })
    }

    /**
     * Returns early if the platform passes null arrays. Otherwise ZanPermissions splits the result
     * into granted or denied, and both branches use the pending fields. The request code is not
     * compared here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissions == null || grantResults == null) return
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, object : PermissionCallbacks {
            override fun onPermissionsDenied(requestCode: Int, deniedList: MutableList<String>?) {
                // The denial dialog text is built from string resources, with the app name filled
                // in, and offers settings or cancel. The pending callback then receives a failed
                // status.
                ZanPermissions.showPermissionDeniedDialog(mWXSDKInstance.getContext() as Activity, mWXSDKInstance.getContext().getString(R.string.permission_denied_notice,
                        mWXSDKInstance.getContext().getString(R.string.app_name)),
                        R.string.settings, R.string.cancel, deniedList, null)
                mJsCallback?.invoke(getShareResponse(false, "保存失败"))
            }

            override fun onPermissionsGranted(requestCode: Int, grantedList: MutableList<String>?) {
                // Resumes the save with the params and callback cached by handleImageSave.
                doImageSave(mParamsMap, mJsCallback)
            }

            override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {}
        })
    }

    /**
     * Save image from host jsbridge.
     */
    @JSMethod(uiThread = true)
    fun saveImage(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        // The callback may run much later, after the permission prompt is answered.
        handleImageSave(paramsMap, jsCallback)
    }

    /**
     * Share to wechat by picture, callback json :status: 0 (success)/1 (failed)+msg:""
     */
    fun share(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?, isMoment : Boolean) {
        // Applies the same ref checks as doImageSave. isMoment selects Moments over a chat.
        paramsMap?.let {
            val ref = it["ref"] as String
            if (TextUtils.isEmpty(ref)) return
            shareToWeChatByPic(ref, jsCallback, isMoment)
        }
    }

    /**
     * Share shop from host jsbridge with callback.
     */
    @JSMethod(uiThread = true)
    fun shareShopWithCallback() {
        // Builds a panel similar to getShareChain, but it also sets Weibo and SMS text and has no
        // out-control items or callback.
        val shareTitle = "发现一家好店："+ ShopManager.getDisplayTeamName()
        val shareModel = ShareCommonModel("好东西！看过来！", shareTitle, WapUrls.getHomepageUrl(),
                ShopManager.getTeamLogo())
        val shareChain = ShareChain.Builder()
                .setCommonModel(shareModel)
                .setWeiboText(shareTitle)
                .setSmsText(shareTitle)
                .setQrTitle(ShopManager.getDisplayTeamName())
                .setShareName(if (UserPermissionManage.getUserPermissionManage().storeTabPermission.storeManagePermission.isOutlet)
                    "网点二维码"
                else
                    "店铺二维码")
                .setGoodsType(ShareQrcodeActivity.TYPE_SHOP)
                .setMiniProgramModel(ShareMiniProgramModel("", 0))
                .build(mWXSDKInstance.getContext())
        // Each item click subscribes to the remote share-enabled check. Both overrides only defer
        // to ToastObserver.
        shareChain.setItemClickedListener {
            ShopRemotes.isShareEnabled(mWXSDKInstance.getContext()).subscribe(object: ToastObserver<Boolean>(mWXSDKInstance.getContext()) {
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                }

                override fun onResponseError(exception: ErrorResponseException) {
                    super.onResponseError(exception)
                }
            })
        }
        // Entries are added in this order. The mini program qrcode goes before SMS, and only when
        // the "weappAvailable" preference is true; the default is false.
        shareChain.addWechat()
                .addWechatMoment()
                .addQq()
                .addQzone()
                .addCopyUrl()
                .addWeibo()
                .addQrcode().also {
                    if (PrefUtils.getInstance().getBoolean("weappAvailable", false)) {
                        it.addMiniProgramQrcode()
                    }
                }
                .addSms()
                .startShareActivity()
    }

    /**
     * Show share dialog from host jsbridge.
     */
    @JSMethod(uiThread = true)
    fun showShareDialog(paramsMap: HashMap<String, Any>?, jsCallback: JSCallback?) {
        // The JS callback is used only through the panel's out-control items.
        getShareChain(paramsMap, jsCallback).startShareActivity()
    }

}
